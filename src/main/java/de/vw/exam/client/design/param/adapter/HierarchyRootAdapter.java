/*
 * Lets a hierarchy root wrapper stand in for the model element it wraps. adapt unwraps an
 * IHierarchyRoot to its root ModelElementTO. Each workbench method unwraps the root, asks
 * ExamAdapterManager for the IWorkbenchAdapter of that element and forwards the call. Label,
 * image, children and parent therefore all come from the wrapped element's own adapter, not from
 * the wrapper.
 */
package de.vw.exam.client.design.param.adapter;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.design.param.view.hierarchy.IHierarchyRoot;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Adapter to adapt root elements of the hierarchy to the workbench adapters and
 * {@link ModelElementTO}
 */
public class HierarchyRootAdapter implements IElementTOAdapter, IWorkbenchAdapter {

    @Override
    public ModelElementTO adapt(final Object element) {
        // Any other object, null included, gives null here.
        if (element instanceof IHierarchyRoot) {
            return ((IHierarchyRoot) element).getRoot();
        }
        return null;
    }

    @Override
    public Object[] getChildren(final Object o) {
        // Unlike adapt, this cast is unchecked: an object that is not an IHierarchyRoot throws
        // ClassCastException.
        final ModelElementTO element = ((IHierarchyRoot) o).getRoot();
        final IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(element,
                IWorkbenchAdapter.class);
        return adapter.getChildren(element);
    }

    @Override
    public ImageDescriptor getImageDescriptor(final Object o) {
        final ModelElementTO element = ((IHierarchyRoot) o).getRoot();
        final IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(element,
                IWorkbenchAdapter.class);
        return adapter.getImageDescriptor(element);
    }

    @Override
    public String getLabel(final Object o) {
        final ModelElementTO element = ((IHierarchyRoot) o).getRoot();
        final IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(element,
                IWorkbenchAdapter.class);
        return adapter.getLabel(element);
    }

    @Override
    public Object getParent(final Object o) {
        final ModelElementTO element = ((IHierarchyRoot) o).getRoot();
        final IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(element,
                IWorkbenchAdapter.class);
        // The parent reported is the wrapped element's parent, so the wrapper itself never shows
        // up as a parent.
        return adapter.getParent(element);
    }
}
