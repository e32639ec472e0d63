package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.adapter.ElementTOWorkbenchAdapter;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.ExamProjects;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * The content of the browser trees: the workspace root, the server's projects as workspace projects,
 * then packages and elements through their {@link IFilteredWorkbenchAdapter}s, only of the kinds in
 * the filter. When it follows changes, it refreshes its viewer when the model's elements change.
 */
public class BrowserWorkbenchAdapterContentProvider implements ITreeContentProvider, IElementChangedListener {

    private final Set<ElementKind> filter;

    private final boolean followChanges;

    private StructuredViewer viewer;

    /**
     * @param filter the kinds of elements listed below the projects
     * @param followChanges whether the viewer is refreshed when the server's elements change
     */
    public BrowserWorkbenchAdapterContentProvider(Set<ElementKind> filter, boolean followChanges) {
        this.filter = filter;
        this.followChanges = followChanges;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof IWorkspaceRoot) {
            // The root's children are the projects ExamProjects.sync() returns, not filtered by
            // kind.
            return ExamProjects.sync().toArray();
        }
        // A project is first turned into its model element; when no adapter gives one, the null
        // fails the next check and the project shows no children.
        Object element = parentElement instanceof IProject ? toElement(parentElement) : parentElement;
        if (!(element instanceof ModelElementTO)) {
            return IFilteredWorkbenchAdapter.NO_CHILDREN;
        }
        IFilteredWorkbenchAdapter<ElementKind> adapter = ExamAdapterManager.getAdapter(element,
                IFilteredWorkbenchAdapter.class);
        return adapter == null ? IFilteredWorkbenchAdapter.NO_CHILDREN : adapter.getChildren(element, filter);
    }

    @Override
    public Object getParent(Object element) {
        if (element instanceof IProject) {
            return ((IProject) element).getParent();
        }
        if (element instanceof ModelElementTO) {
            IFilteredWorkbenchAdapter<?> adapter = ExamAdapterManager.getAdapter(element, IFilteredWorkbenchAdapter.class);
            return adapter == null ? null : adapter.getParent(element);
        }
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof IWorkspaceRoot || element instanceof IProject) {
            return true;
        }
        // && short-circuits, so children are fetched only for kinds that can have them. The count
        // is taken after filtering, so an element whose children are all filtered out shows no
        // expand arrow.
        return element instanceof ModelElementTO && ElementTOWorkbenchAdapter.hasChildKinds(((ModelElementTO) element).getType())
                && getChildren(element).length > 0;
    }

    private static Object toElement(Object project) {
        IElementTOAdapter adapter = ExamAdapterManager.getAdapter(project, IElementTOAdapter.class);
        return adapter == null ? null : adapter.adapt(project);
    }

    @Override
    public void inputChanged(Viewer newViewer, Object oldInput, Object newInput) {
        // The listener is registered only while no viewer is held, so a later input change on the
        // same viewer does not add it twice. After dispose clears the viewer, the next viewer
        // registers it again.
        if (followChanges && viewer == null && newViewer instanceof StructuredViewer) {
            ElementChangedNotifier.addElementChangedListener(this);
        }
        viewer = (StructuredViewer) newViewer;
    }

    @Override
    public void dispose() {
        // Removal also runs when followChanges is false and nothing was registered.
        ElementChangedNotifier.removeElementChangedListener(this);
        viewer = null;
    }

    @Override
    public void elementModified(ModelElementTO element) {
        refresh(element);
    }

    @Override
    public void elementContentsModified(ModelElementTO element) {
        refresh(element);
    }

    /**
     * Refreshes the element's item with its labels (a project's root package is its workspace
     * project) in the UI thread: children fetched anew show their new names.
     */
    private void refresh(ModelElementTO element) {
        Display display = Display.getDefault();
        // The viewer is touched only in the UI thread. It is read inside the runnable, so a
        // dispose that happens before the runnable runs is seen.
        display.asyncExec(() -> {
            StructuredViewer shown = viewer;
            // By the time the runnable runs, the viewer may be gone or its control disposed.
            if (shown == null || shown.getControl().isDisposed()) {
                return;
            }
            // A project element is shown in the tree as its workspace project, so that object is
            // the one refreshed.
            if (element.getType() == ElementKind.PROJECT) {
                shown.refresh(ExamProjects.getProject(element), true);
            } else {
                shown.refresh(element, true);
            }
        });
    }
}
