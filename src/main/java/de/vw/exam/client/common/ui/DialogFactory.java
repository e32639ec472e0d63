package de.vw.exam.client.common.ui;

import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterContentProvider;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/** Makes the dialogs and trees in which the user picks model elements, as the model browser shows them. */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * A dialog showing the workspace's projects and, below them, the elements of the kinds; the
     * validator decides what can be chosen.
     *
     * @param multi whether several elements can be chosen
     * @param persistenceKey the key under which the dialog remembers its size and last choice
     */
    public static ElementTreeSelectionDialog createElementTreeSelectionDialog(Shell shell,
            ISelectionStatusValidator validator, Set<ElementKind> kinds, boolean multi, String persistenceKey) {
        // Size and last choice are stored under persistenceKey, so dialogs sharing a key share
        // them.
        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell,
                new BrowserWorkbenchAdapterLabelProvider(), createContentProvider(kinds), persistenceKey);
        dialog.setValidator(validator);
        dialog.setAllowMultiple(multi);
        // Projects come first, then packages, then the other kinds.
        dialog.setComparator(new BrowserViewComparator());
        return dialog;
    }

    /** A tree of the model browser in the parent (which has a grid layout), with the filter, of the kinds. */
    public static TreeViewer createBrowserTree(Composite parent, ViewerFilter filter, Set<ElementKind> kinds) {
        TreeViewer viewer = new BaseTypedIdTreeViewer(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
        viewer.setContentProvider(createContentProvider(kinds));
        viewer.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider());
        viewer.setComparator(new BrowserViewComparator());
        // A null filter is allowed and shows every element.
        if (filter != null) {
            viewer.addFilter(filter);
        }
        ColumnViewerToolTipSupport.enableFor(viewer);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The tree starts at 300 by 300 pixels and then grows with the parent's grid.
        data.heightHint = 300;
        data.widthHint = 300;
        viewer.getControl().setLayoutData(data);
        // The workspace root is the input, so the top level of the tree is the projects.
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        return viewer;
    }

    /** The browser's content; with {@link ElementKind#LITERAL} among the kinds, enum parameters show their literals. */
    private static ITreeContentProvider createContentProvider(Set<ElementKind> kinds) {
        // Without LITERAL the browser's usual content is used unchanged.
        if (!kinds.contains(ElementKind.LITERAL)) {
            return new BrowserWorkbenchAdapterContentProvider(kinds, false);
        }
        return new BrowserWorkbenchAdapterContentProvider(kinds, false) {
            @Override
            public Object[] getChildren(Object parent) {
                // Only parameters have their children replaced, by their literals from the server.
                // Every other node keeps the browser's children.
                if (!(parent instanceof ModelElementTO) || ((ModelElementTO) parent).getType() != ElementKind.PARAMETER) {
                    return super.getChildren(parent);
                }
                try {
                    // This asks the server each time the children of a parameter are needed.
                    return ExamServerRepo.INSTANCE.srv().modeler()
                            .getChildren((ModelElementTO) parent, ElementKind.LITERAL.getSingleton()).toArray();
                } catch (Exception e) {
                    Log.logger(DialogFactory.class).error("Cannot list the literals of " + ((ModelElementTO) parent).getId(), e);
                    // On failure the parameter shows no children.
                    return new Object[0];
                }
            }

            @Override
            public boolean hasChildren(Object element) {
                // For a parameter this loads its literals to decide. A parameter without literals
                // shows no expand arrow, and each parameter shown costs one server call.
                return element instanceof ModelElementTO && ((ModelElementTO) element).getType() == ElementKind.PARAMETER
                        ? getChildren(element).length > 0 : super.hasChildren(element);
            }
        };
    }
}
