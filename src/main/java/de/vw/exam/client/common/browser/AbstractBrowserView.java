package de.vw.exam.client.common.browser;

import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterContentProvider;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.common.ui.editor.ILinkedEditor;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.common.ui.views.ViewPartWithContextMenu;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.util.ContextUtil;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.State;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.RegistryToggleState;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.osgi.framework.FrameworkUtil;

/**
 * The model browser: the workspace root, the server's projects as workspace projects, then packages
 * and elements, only of the kinds from {@link #createFilter()} while the filter is on. Its selection
 * is the site's; its context menu (id: the view's id) takes the contributions of other parts, except
 * those of the omitted contributors. The subclass names the view, its context and its commands.
 */
public abstract class AbstractBrowserView extends ViewPartWithContextMenu implements ITabbedPropertySheetPageContributor {

    /** The contributor of the Properties view's tabs for the browsers. */
    public static final String PROPERTY_CONTRIBUTOR_ID = "de.vw.exam.client.properties.browsercontribution";

    /** Extension point (of this bundle) naming the label provider of a browser: viewId and class. */
    public static final String LABEL_PROVIDER_POINT = "browserLabelProviders";

    /**
     * Null until createPartControl runs; updateKindFilter and showLinkedElement check for that.
     */
    private TreeViewer viewer;

    /**
     * Hides the kinds held in its type filter; updateKindFilter keeps that set equal to the
     * complement of the shown kinds.
     */
    private final BrowserViewFilter kindFilter = new BrowserViewFilter();

    /**
     * Filled lazily by shownKinds() from createFilter() on first use.
     */
    private Set<ElementKind> shownKinds;

    /**
     * Replaced in createPartControl by the filter command's toggle state.
     */
    private boolean filterEnabled = true;

    private boolean linkWithEditor;

    private final IPartListener2 editorListener = new IPartListener2() {
        @Override
        public void partActivated(IWorkbenchPartReference partRef) {
            // getPart(false) does not restore a part, so only editors already made are linked.
            IWorkbenchPart part = partRef.getPart(false);
            if (linkWithEditor && part instanceof IEditorPart) {
                showLinkedElement((IEditorPart) part);
            }
        }
    };

    /** The plug-ins whose contributions this browser leaves out; subclasses add to the list. */
    public List<String> getOmittedContributors() {
        // A fresh list on each call, so a subclass can add to the result of super.
        return new ArrayList<>();
    }

    /** The kinds of elements the browser shows while its filter is on. */
    protected abstract Set<ElementKind> createFilter();

    protected abstract String getViewId();

    protected abstract String getToggleFilterCommandID();

    protected abstract String getLinkWithEditorCommandId();

    protected abstract String getContextId();

    @Override
    public void createPartControl(Composite parent) {
        ContextUtil.activateBranch(getSite().getService(IContextService.class), getContextId());
        // The commands' toggle states decide the start: when a command has no Boolean state, the
        // filter is on and the link is off.
        filterEnabled = commandState(getToggleFilterCommandID(), true);
        linkWithEditor = commandState(getLinkWithEditorCommandId(), false);

        viewer = new BaseTypedIdTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        // Hash lookup finds tree items through equals and hashCode; showLinkedElement relies on a
        // TO from the server being equal to the one in the tree.
        viewer.setUseHashlookup(true);
        // The content provider gets every kind; hiding is left to kindFilter, so a change of the
        // filter needs only a refresh.
        viewer.setContentProvider(new BrowserWorkbenchAdapterContentProvider(ElementKindUtil.ELEMENT_ALL, true));
        viewer.setLabelProvider(createLabelProvider());
        viewer.setComparator(new BrowserViewComparator());
        viewer.addFilter(kindFilter);
        // Filled before setInput so the first contents are already filtered.
        updateKindFilter();
        ColumnViewerToolTipSupport.enableFor(viewer);
        // A double-click opens or closes expandable elements and does nothing for leaves.
        viewer.addDoubleClickListener(event -> {
            Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
            if (element != null && viewer.isExpandable(element)) {
                viewer.setExpandedState(element, !viewer.getExpandedState(element));
            }
        });
        // Post-selection events come only after the selection settles, so moving through the tree
        // with the keys does not bring every editor on the way to the front.
        viewer.addPostSelectionChangedListener(event -> {
            if (linkWithEditor) {
                showLinkedEditor(((IStructuredSelection) event.getSelection()).getFirstElement());
            }
        });
        // Other parts, such as the Properties view and command handlers, read the browser's
        // selection through the site.
        getSite().setSelectionProvider(viewer);
        addDragSupport();
        MenuManager menu = hookContextMenu(viewer);
        // Runs each time the menu is about to show, removing items whose id starts with an omitted
        // contributor.
        menu.addMenuListener(manager -> {
            for (IContributionItem item : manager.getItems()) {
                if (isOmitted(item.getId())) {
                    manager.remove(item);
                }
            }
        });
        // Removed again in dispose.
        getSite().getPage().addPartListener(editorListener);
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        // Level 2 shows the projects below the workspace root together with their top elements.
        viewer.expandToLevel(2);
    }

    /** Lets the user drag the selected elements (as the local selection) into an editor. */
    private void addDragSupport() {
        LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        viewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY, new Transfer[] { transfer }, new DragSourceAdapter() {
            @Override
            public void dragStart(DragSourceEvent event) {
                // An empty selection cancels the drag.
                event.doit = !viewer.getSelection().isEmpty();
                // The selection goes through LocalSelectionTransfer as an object; dragSetData
                // hands back that same object.
                transfer.setSelection(viewer.getSelection());
            }

            @Override
            public void dragSetData(DragSourceEvent event) {
                event.data = transfer.getSelection();
            }

            @Override
            public void dragFinished(DragSourceEvent event) {
                // Cleared after the drop so the transfer keeps no stale selection.
                transfer.setSelection(null);
            }
        });
    }

    /** The label provider that a plug-in declares for this view, else the common one. */
    private IBaseLabelProvider createLabelProvider() {
        // The extension point is declared in this class's bundle, so that bundle's symbolic name
        // is its namespace.
        String namespace = FrameworkUtil.getBundle(AbstractBrowserView.class).getSymbolicName();
        for (IConfigurationElement element : Platform.getExtensionRegistry()
                .getConfigurationElementsFor(namespace, LABEL_PROVIDER_POINT)) {
            // The first declaration for this view from a plug-in that is not omitted wins; one
            // that fails to load is logged and the search goes on.
            if (getViewId().equals(element.getAttribute("viewId"))
                    && !getOmittedContributors().contains(element.getContributor().getName())) {
                try {
                    return (IBaseLabelProvider) element.createExecutableExtension("class");
                } catch (CoreException e) {
                    Log.logger(this).error(e);
                }
            }
        }
        return new BrowserWorkbenchAdapterLabelProvider();
    }

    private boolean isOmitted(String itemId) {
        // A prefix match, so one omitted id covers every item id that starts with it; items
        // without an id are never removed.
        return itemId != null && getOmittedContributors().stream().anyMatch(itemId::startsWith);
    }

    private boolean commandState(String commandId, boolean defaultValue) {
        State state = getSite().getService(ICommandService.class).getCommand(commandId).getState(RegistryToggleState.STATE_ID);
        // A missing toggle state, or a value that is not Boolean, gives the default.
        return state == null || !(state.getValue() instanceof Boolean) ? defaultValue : (Boolean) state.getValue();
    }

    /** The kinds the filter menu offers: all but the package kinds, which are always shown. */
    public Set<ElementKind> getFilterableKinds() {
        // A new EnumSet on each call, so callers may change it.
        Set<ElementKind> kinds = EnumSet.allOf(ElementKind.class);
        kinds.removeAll(ElementKindUtil.PACKAGE_VARIANTS);
        return kinds;
    }

    public boolean isKindShown(ElementKind kind) {
        return shownKinds().contains(kind);
    }

    /** Shows or hides the kind while the filter is on. */
    public void setKindShown(ElementKind kind, boolean shown) {
        if (shown) {
            // Goes through shownKinds(), so the first change starts from the createFilter() kinds.
            shownKinds().add(kind);
        } else {
            shownKinds().remove(kind);
        }
        updateKindFilter();
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /** On: only the shown kinds; off: every kind. */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        updateKindFilter();
    }

    /** The viewer filter of the browser: while the filter is on, it hides the kinds not shown. */
    public BrowserViewFilter getKindFilter() {
        return kindFilter;
    }

    /** The kinds shown while the filter is on: at first those of {@link #createFilter()}. */
    private Set<ElementKind> shownKinds() {
        if (shownKinds == null) {
            shownKinds = EnumSet.noneOf(ElementKind.class);
            shownKinds.addAll(createFilter());
        }
        return shownKinds;
    }

    private void updateKindFilter() {
        // Rebuilt from scratch each time; with the filter off the set stays empty and every kind
        // shows.
        kindFilter.getTypeFilter().clear();
        if (filterEnabled) {
            // shownKinds() is an EnumSet, so copyOf works even when it is empty. For example, if
            // only PARAMETER is shown, every other kind is hidden.
            kindFilter.getTypeFilter().addAll(EnumSet.complementOf(EnumSet.copyOf(shownKinds())));
        }
        if (viewer != null) {
            // Before createPartControl only the sets change.
            viewer.refresh();
        }
    }

    /** Links the browser with the editors: it selects the active editor's element, and shows the editor of the element selected. */
    public void setLinkWithEditor(boolean link) {
        linkWithEditor = link;
        // Selects the active editor's element at once instead of waiting for the next activation.
        if (link && getSite().getPage().getActiveEditor() != null) {
            showLinkedElement(getSite().getPage().getActiveEditor());
        }
    }

    private void showLinkedElement(IEditorPart editor) {
        // Only ILinkedEditor editors take part, and only once the viewer exists.
        if (!(editor instanceof ILinkedEditor) || viewer == null) {
            return;
        }
        Object linked = ((ILinkedEditor) editor).getLinkedElement();
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (!(linked instanceof ModelElementTO) || server == null) {
            return;
        }
        try {
            // The browser holds browser TOs: find the element's, which is equal to the one in the tree.
            ModelElementTO element = server.modeler().findById(((ModelElementTO) linked).getId());
            if (element != null) {
                // Passing true reveals the element, opening its parents in the tree.
                viewer.setSelection(new StructuredSelection(element), true);
            }
        } catch (Exception e) {
            Log.logger(this).error(e);
        }
    }

    /** Brings the open editor of the element to the front: the editor's element has the id of the browser's one. */
    protected void showLinkedEditor(Object element) {
        if (!(element instanceof ModelElementTO)) {
            return;
        }
        IWorkbenchPage page = getSite().getPage();
        // Only editors already made are looked at, and the first with a matching id is brought to
        // the front.
        for (IEditorReference reference : page.getEditorReferences()) {
            IEditorPart editor = reference.getEditor(false);
            if (editor instanceof ILinkedEditor && ((ILinkedEditor) editor).getLinkedElement() != null
                    && ((ModelElementTO) element).getId().equals(((ILinkedEditor) editor).getLinkedElement().getId())) {
                page.bringToTop(editor);
                return;
            }
        }
    }

    /** The browser that the active part is, else the first browser view of the page; or null. */
    public static AbstractBrowserView find(IWorkbenchPage page) {
        if (page == null) {
            return null;
        }
        // The active part wins over any other browser on the page.
        if (page.getActivePart() instanceof AbstractBrowserView) {
            return (AbstractBrowserView) page.getActivePart();
        }
        for (IViewReference reference : page.getViewReferences()) {
            // Only views already made count, in the order of getViewReferences.
            if (reference.getView(false) instanceof AbstractBrowserView) {
                return (AbstractBrowserView) reference.getView(false);
            }
        }
        return null;
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    @Override
    public void setFocus() {
        // Valid only after createPartControl.
        viewer.getControl().setFocus();
    }

    @Override
    public void dispose() {
        // Removes the listener added in createPartControl.
        getSite().getPage().removePartListener(editorListener);
        super.dispose();
    }

    @Override
    public String getContributorId() {
        return PROPERTY_CONTRIBUTOR_ID;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        if (adapter == IPropertySheetPage.class) {
            // A new page is made each time one is asked for.
            return adapter.cast(new ExamTabbedPropertySheetPage(this));
        }
        return super.getAdapter(adapter);
    }
}
