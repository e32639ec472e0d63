/*
 * Lists model elements of the kinds that getElementKindsToDisplay returns in a search field plus
 * tree. loadElements walks the server's model from the projects down and supplies the tree's input
 * as a sorted list. The content provider treats that list's entries as roots and fetches a model
 * element's parameters from the server when the tree asks for its children. The filter applies the
 * typed text to the roots only, and each keystroke refreshes the tree. updateModelerToolboxContent
 * reloads the whole list and tries to keep expanded nodes open.
 */
package de.vw.exam.client.common.ui.views;

import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * A quick-search toolbox tab: every element of the model of the kinds the subclass names, found in
 * all projects and sorted by name, filtered by the text the user types; an element opens to its
 * parameters. The elements can be dragged into the editor.
 */
public abstract class BaseQSToolbox extends BaseModelerToolbox {

    /**
     * Its input is the List that loadElements returns, replaced as a whole on each update.
     */
    protected TreeViewer treeViewer;

    private Composite composite;

    private Text searchText;

    /** The kinds of the elements the tab lists. */
    protected abstract Set<ElementKind> getElementKindsToDisplay();

    @Override
    public void create(Composite parent, String editorId) {
        // getControl returns this composite, and ToolboxView puts it into the tab item.
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        // SWT.ICON_CANCEL clears the text, which fires the modify listener like typing does.
        searchText = new Text(composite, SWT.SEARCH | SWT.ICON_CANCEL | SWT.BORDER);
        searchText.setMessage("Filter by name");
        searchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        treeViewer = new BaseTypedIdTreeViewer(composite, SWT.MULTI | SWT.BORDER);
        treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        treeViewer.setContentProvider(new ModelerToolboxContentProvider() {
            @Override
            public Object[] getChildren(Object parentElement) {
                // Only the viewer's input is a List, so its entries become the top-level nodes.
                if (parentElement instanceof List) {
                    return ((List<?>) parentElement).toArray();
                }
                // hasChildren in ModelerToolboxContentProvider calls this too, so even deciding
                // whether a node shows an expand arrow costs a server call per element.
                return parentElement instanceof ModelElementTO ? parameters((ModelElementTO) parentElement) : new Object[0];
            }
        });
        final ToolboxLabelProvider labels = new ToolboxLabelProvider();
        treeViewer.setLabelProvider(labels);
        // the text filters the listed elements, not their parameters
        treeViewer.addFilter(new ViewerFilter() {
            @Override
            public boolean select(Viewer viewer, Object parentElement, Object element) {
                // Read on every select call, so a refresh is enough to apply new text; an empty
                // filter matches everything because contains("") is true.
                String filter = searchText.getText().trim().toLowerCase();
                // A List parent means the element is a root and gets matched case-insensitively ("
                // Sp " matches "Speed"); parameters, whose parent is a model element, always pass.
                return !(parentElement instanceof List) || labels.getText(element).toLowerCase().contains(filter);
            }
        });
        searchText.addModifyListener(e -> treeViewer.refresh());
        // Set after the filter is installed, so the first display is already filtered.
        treeViewer.setInput(loadElements());
        addDragSupport(treeViewer);
        ColumnViewerToolTipSupport.enableFor(treeViewer);
        ElementChangedNotifier.addElementChangedListener(this);
    }

    /** The elements of the kinds in every project, sorted by name. */
    private List<BrowserElementTO> loadElements() {
        List<BrowserElementTO> result = new ArrayList<>();
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        // With no server connection the tab shows an empty tree instead of failing.
        if (server == null) {
            return result;
        }
        // Copied so the added package kinds do not change the subclass's set; EnumSet.copyOf
        // throws on an empty collection that is not itself an EnumSet.
        Set<ElementKind> kinds = EnumSet.copyOf(getElementKindsToDisplay());
        // Package kinds are queried too, so the walk can descend through packages to the wanted
        // elements.
        kinds.addAll(ElementKindUtil.PACKAGE_VARIANTS);
        try {
            List<BrowserElementTO> open = new ArrayList<>(server.modeler().getProjects());
            // Breadth-first: remove(0) takes the oldest entry. A match is collected and not
            // descended into; anything else, such as a project or package, is replaced by its
            // children of the queried kinds.
            while (!open.isEmpty()) {
                BrowserElementTO element = open.remove(0);
                if (getElementKindsToDisplay().contains(element.getType())) {
                    result.add(element);
                } else {
                    open.addAll(server.modeler().getChildren(element, kinds));
                }
            }
        } catch (ExamException | RemoteException e) {
            // Elements found before the failure are still sorted and shown.
            Log.logger(this).error("Could not list the elements for the toolbox", e);
        }
        result.sort(Comparator.comparing(element -> element.getName().getDisplayText()));
        return result;
    }

    private static Object[] parameters(ModelElementTO container) {
        try {
            return ExamServerRepo.INSTANCE.srv().modeler().getChildren(container, ElementKind.PARAMETER.getSingleton()).toArray();
        } catch (ExamException | RemoteException e) {
            Log.logger(BaseQSToolbox.class).error("Could not list the parameters of " + container.getId(), e);
            // An empty array makes the node a leaf rather than breaking the tree.
            return new Object[0];
        }
    }

    @Override
    protected void updateModelerToolboxContent() {
        // Captured before the input is replaced; only nodes the viewer finds equal among the
        // reloaded elements are expanded again.
        Object[] expanded = treeViewer.getExpandedElements();
        treeViewer.setInput(loadElements());
        treeViewer.setExpandedElements(expanded);
    }

    @Override
    public Control getControl() {
        return composite;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
        return treeViewer;
    }

    @Override
    public void setFocus() {
        // Focus goes to the search field so the user can type a filter at once.
        searchText.setFocus();
    }
}
