package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Labels and images of the browser trees from the elements' {@link IWorkbenchAdapter}s; the tool
 * tip of a model element is its full name. Given a selection (as the Properties view's title does),
 * it labels the selection's first element; an element without a workbench adapter (such as an
 * editor's row or cell) is labelled as the model element it adapts to.
 */
public class BrowserWorkbenchAdapterLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        Object shown = unwrap(element);
        IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(shown, IWorkbenchAdapter.class);
        // An element without a workbench adapter gets an empty label rather than null.
        return adapter == null ? "" : adapter.getLabel(shown);
    }

    @Override
    public Image getImage(Object element) {
        Object shown = unwrap(element);
        IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(shown, IWorkbenchAdapter.class);
        return adapter == null ? null : ImageHelper.getImage(adapter.getImageDescriptor(shown));
    }

    @Override
    public String getToolTipText(Object element) {
        // The raw element is checked, not the unwrapped one, so selections and adapted rows get no
        // tool tip.
        if (element instanceof ModelElementTO && ((ModelElementTO) element).getFullname() != null) {
            return ((ModelElementTO) element).getFullname().getDisplayText();
        }
        return null;
    }

    private static Object unwrap(Object element) {
        Object shown = element instanceof IStructuredSelection ? ((IStructuredSelection) element).getFirstElement() : element;
        // Elements with their own workbench adapter are labelled as themselves. Only the others
        // are adapted to a model element.
        if (ExamAdapterManager.getAdapter(shown, IWorkbenchAdapter.class) == null) {
            IElementTOAdapter adapter = ExamAdapterManager.getAdapter(shown, IElementTOAdapter.class);
            ModelElementTO adapted = adapter == null ? null : adapter.adapt(shown);
            // When no model element comes back, the object is kept as it is. It has no workbench
            // adapter, so its text is empty and its image null.
            return adapted == null ? shown : adapted;
        }
        return shown;
    }
}
