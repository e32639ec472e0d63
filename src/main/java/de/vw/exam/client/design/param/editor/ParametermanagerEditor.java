/*
 * An Eclipse editor for the parameter sets of one parameter-managed element, loaded from the
 * server as a RefContextTO whose context resident is the model. createControl builds a
 * bottom-aligned tab folder with one PMCTabItem per parameter container in the context pool, or a
 * single placeholder tab with a null container when the pool is empty. Edit operations (adding
 * parameters, containers or sets, copying, deleting, find and replace) change the model's
 * parameter sets and context pool, keep the tabs and container instances in step, then refresh and
 * mark the editor dirty. saveContents sends the model to the server, reloads and relocks it, and
 * rebuilds every tab, reopening saved tab states by display name. allTabItems, tabItemStates and
 * multiViewerSelProvider are shared by these paths, and tabFolder must exist, so createControl has
 * to run before any of them.
 */
package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.common.editor.findreplace.FindResult;
import de.vw.exam.client.common.editor.findreplace.FindStart;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.param.preference.ParamPreferenceConstants;
import de.vw.exam.client.design.param.provider.MultiViewerSelectionProvider;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.client.utilities.util.util.ContextUtil;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.base.ParameterTableTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.parameter.PMCopiedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class ParametermanagerEditor extends BaseParametermanagerEditor implements ISelectionProvider, IParameterManagerEditor {

    /**
     * Activated through the site's IContextService as the first step of createControl.
     */
    private static final String CONTEXT_ID = "de.vw.exam.client.design.param.parametermanagereditor.context";

    private CTabFolder tabFolder;
    /**
     * Holds the same PMCTabItems that the folder shows; each add or remove of a tab in this class
     * also updates this list, and removeTabItem also detaches the tab's viewer from
     * multiViewerSelProvider.
     */
    private List<PMCTabItem> allTabItems = new ArrayList<PMCTabItem>();
    /**
     * Only setSelection notifies these listeners; the site's selection provider is
     * multiViewerSelProvider, not this editor.
     */
    private final List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();

    private MultiViewerSelectionProvider multiViewerSelProvider = null;
    /**
     * Tab states keyed by tab text, which is matched against the container's display name when
     * tabs are built. Filled only by rememberTabItemStates during a save, so between saves new
     * tabs read the states left from the last save.
     */
    private Map<String, PMCTabItemState> tabItemStates = new HashMap<String, PMCTabItemState>();

    /**
     * Starts from the group-by-package preference in init and is flipped by toggleGroupByPackage;
     * the preference itself is not written here.
     */
    private boolean grouped = false;

    @Override
    public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
        // The base init runs first, then the preference is read, so grouped is set before any
        // control is created.
        super.init(site, input);

        this.grouped = ParamPreferenceConstants.getGroupByPackage();
    }

    @Override
    protected RefContextTO loadRefContextTO(final String id) throws ExamException, RemoteException {
        // Also used by saveContents to reload the element after saving; callers cast the context
        // resident to PMParameterManagedElementCTO.
        return ExamServerRepo.INSTANCE.srv().param().loadParameterManagedElement(id);
    }

    @Override
    public void getLocks() {
        // Sends the model plus each loaded parameter set that is visible and not read-only to
        // lockSupport in one call. Created and copied sets are not PMLoadedParameterSetTO
        // instances, so they never get a lock here.
        List<LockedObjectTO> toLock = new ArrayList<LockedObjectTO>();
        toLock.add(model);
        for (PMParameterSetContentTO pset : model.getParameterSets()) {
            if (pset instanceof PMLoadedParameterSetTO && !DataAccessor.isReadOnly(pset) && ((PMLoadedParameterSetTO) pset)
                    .isVisible()) {
                toLock.add((PMLoadedParameterSetTO) pset);
            }
        }
        lockSupport.addObjectToLock(toLock);
    }

    public void createControl(Composite parent) {
        IContextService contextService = getSite().getService(IContextService.class);
        ContextUtil.activateBranch(contextService, CONTEXT_ID);

        // SWT.BOTTOM places the tab strip under the tab contents.
        tabFolder = new CTabFolder(parent, SWT.BOTTOM);
        // The tabs have to exist first, because the following lines read the folder's selection
        // and items.
        createTabFolderItems();
        RCPTools.setExamHelp(getSite().getWorkbenchWindow().getWorkbench(), tabFolder, this);
        // Seeded with the viewer of the selected tab; createTabFolderItems has just selected item
        // 0, so that is the first tab's viewer.
        multiViewerSelProvider = new MultiViewerSelectionProvider(getSelectedTabItem().getStructureViewer());
        for (PMCTabItem item : getAllTabItems()) {
            multiViewerSelProvider.addViewer(item.getStructureViewer());
            item.getStructureViewer().getTree().pack();
        }

        // force layout of first CTabItem
        PMCTabItem firstTab = (PMCTabItem) tabFolder.getItem(0);
        firstTab.getStructureViewer().getTree().pack();
        tabFolder.pack();

        // The site's selection provider is the multi-viewer provider, so workbench selection
        // follows the tree viewers rather than this editor's own listeners.
        getSite().setSelectionProvider(multiViewerSelProvider);
    }

    protected void createTabFolderItems() {
        // For each container, each parameter set without an instance of it gets a new empty one,
        // so each tab has an instance in every set. Containers are sorted by
        // ElementNameTextComparator, which fixes the tab order. An empty pool yields only the
        // placeholder tab, so item 0 exists in both branches.
        List<PMParameterContainerTO> classes = DataAccessor.getContainersFromPool(model.getContext());
        if (!classes.isEmpty()) {
            Collections.sort(classes, new ElementNameTextComparator());
            for (PMParameterContainerTO cls : classes) {
                for (PMParameterSetContentTO ps : model.getParameterSets()) {
                    if (foundSameParameterContainer(cls.getId(), ps) == null) {
                        addNewContainerInstance(cls.getId(), ps);
                    }
                }
                // The state lookup uses the container's display text; when no state was remembered
                // under that name, null is passed.
                PMCTabItem tab = new PMCTabItem(tabFolder, cls, this, tabItemStates.get(cls.getName().getDisplayText()));
                allTabItems.add(tab);
            }
        } else {
            createEmptyTabItem();
        }
        for (PMCTabItem item : allTabItems) {
            // Every tab's tree is expanded fully after all tabs are created.
            item.getStructureViewer().expandAll();
        }
        tabFolder.setSelection(tabFolder.getItem(0));
    }

    @Override
    public MultiViewerSelectionProvider getMultiViewerSelProvider() {
        return multiViewerSelProvider;
    }

    protected void createEmptyTabItem() {
        // The placeholder tab has a null container and no state; code elsewhere spots it by
        // getPMParameterContainer() returning null.
        PMCTabItem tab = new PMCTabItem(tabFolder, null, this, null);
        allTabItems.add(tab);
    }

    /**
     * Returns without saving when there is no server or it is disconnected; dirty stays set and no
     * notification is sent.
     */
    protected void saveContents(final IProgressMonitor monitor) throws ExamException, RemoteException {

        ExamServer server = ExamServerRepo.INSTANCE.get();
        if (server == null || !server.isConnected()) {
            return;
        }
        // renamed collects loaded sets whose pending new name must be announced once the save
        // succeeds; toRefresh is replaced by the server's answer.
        List<PMLoadedParameterSetTO> renamed = new ArrayList<PMLoadedParameterSetTO>();
        List<ModelElementTO> toRefresh = new ArrayList<ModelElementTO>();

        // Captured before the tabs are rebuilt, so the same container can be reselected at the
        // end. selectParameterContainer takes a ParameterContainerTO and finds the tab through the
        // id-based getTabItem, so the match still works with the reloaded container objects.
        final PMParameterContainerTO oldSelectedPC = getSelectedParameterContainer();

        for (PMParameterSetContentTO ps : model.getParameterSets()) {
            if (ps instanceof PMLoadedParameterSetTO) {
                NameTO newName = ((PMLoadedParameterSetTO) ps).getNewName();
                NameTO oldName = ((PMLoadedParameterSetTO) ps).getName();
                // A rename counts only when the new name is non-null, its display text is
                // non-empty, and TypedIdUtil reports it differs from the current name.
                if (newName != null && !Util.isEmpty(newName.getDisplayText()) && !TypedIdUtil.equals(newName, oldName)) {
                    renamed.add((PMLoadedParameterSetTO) ps);
                }
            }

            // remove parameter values without a value
            for (PMParameterContainerInstanceTO inst : ps.getParameterContainerInstances()) {
                List<PMParameterValueTO> empty = new ArrayList<PMParameterValueTO>();
                for (PMParameterValueTO pv : inst.getParameterValues()) {
                    // Values that are null or have empty display text are gathered first and
                    // removed afterwards with removeAll, because removing inside the loop would
                    // alter the list being iterated.
                    if (pv.getValue() == null || pv.getValue().getDisplayText().isEmpty()) {
                        empty.add(pv);
                    }
                }
                inst.getParameterValues().removeAll(empty);
            }
        }
        // Tab states must be captured before removeAllTabItems disposes the tabs, so that the
        // rebuilt tabs can reopen them by display name.
        rememberTabItemStates();
        // The server answers with the elements whose contents changed; each is notified after the
        // rebuild.
        toRefresh = server.param().saveParameterManagerElement(model,
                context.getContainedElementsPool());
        // After reload, context and model refer to new objects; references taken to the old model
        // before this point are stale.
        context = loadRefContextTO(model.getId());
        model = (PMParameterManagedElementCTO) context.getContextResident();
        // Locks are requested again for the reloaded model and its writable visible sets.
        getLocks();
        dirty = false;
        firePropertyChange(IEditorPart.PROP_DIRTY);

        // false keeps the pool untouched; the rebuild below reads the containers from the pool of
        // the freshly loaded context.
        removeAllTabItems(false);
        createTabFolderItems();

        // Notifications go out only after the model and tabs are rebuilt, so listeners that read
        // back see the saved state.
        for (PMLoadedParameterSetTO rn : renamed) {
            ElementChangedNotifier.notifyElementModified(rn);
        }
        for (ModelElementTO ref : toRefresh) {
            ElementChangedNotifier.notifyElementContentsModified(ref);
        }
        selectParameterContainer(oldSelectedPC);
    }

    private void rememberTabItemStates() {
        // Cleared first so states of tabs that no longer exist do not survive; each entry is keyed
        // by the tab's current text.
        tabItemStates.clear();
        for (PMCTabItem tabItem : getAllTabItems()) {
            tabItemStates.put(tabItem.getText(), tabItem.getTabItemState());
        }
    }

    public void setFocus() {
        // Focuses the selected tab's control; this requires the folder to have a selection.
        tabFolder.getSelection().getControl().setFocus();
    }

    @Override
    public IPMCTabItem getSelectedTabItem() {
        // Returns the folder's selection cast to PMCTabItem, or null when nothing is selected.
        return (PMCTabItem) tabFolder.getSelection();
    }

    /**
     * Matches by equals on the container object; a call whose argument is statically a
     * PMParameterContainerTO resolves to this overload, e.g. from createNewTabItem.
     */
    public PMCTabItem getTabItem(PMParameterContainerTO pc) {
        if (pc == null) {
            return null;
        }
        for (PMCTabItem item : allTabItems) {
            if (pc.equals(item.getPMParameterContainer())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public PMCTabItem getTabItem(ParameterContainerTO pc) {
        if (pc == null) {
            return null;
        }
        for (PMCTabItem item : allTabItems) {
            if (item.getPMParameterContainer() != null && pc.getId().equals(item.getPMParameterContainer().getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the live list; callers such as addExistingPMParameterContainers add to it directly.
     */
    public List<PMCTabItem> getAllTabItems() {
        return allTabItems;
    }

    @Override
    public CTabFolder getTabFolder() {
        return tabFolder;
    }

    public void refresh() {
        for (PMCTabItem tab : allTabItems) {
            tab.refresh();
        }
    }

    /**
     * Builds a new set according to the source kind: a loaded set becomes a copied set referring
     * to the source id; a created set becomes a new created set with its fields copied, and with
     * base sets and parameterized flows too only on a deep copy; a copied set becomes another
     * copied set pointing at the same origin. Any other kind returns without change. Exceptions
     * are logged and not rethrown.
     */
    public void copy(CopyContext ctx) {
        try {
            PMParameterSetContentTO psContent = ctx.getToCopy();
            PMParameterSetContentTO copied = null;
            if (psContent instanceof PMLoadedParameterSetTO) {
                PMCopiedParameterSetTO copy = ParameterMeta.FACTORY.createPMCopiedParameterSetTO();
                copy.setChildPackage(ctx.getChildPackage());
                // A shallow copy is flagged not to inherit like the original; a deep copy leaves
                // that flag false.
                copy.setDoNotInheritLikeOriginal(!ctx.isDeepCopy());
                copy.setName(ctx.getNextFreeName());
                copy.setPackageFullname(ctx.getDestinationPackageFullname());
                copy.setPackageId(ctx.getParentPkgIdForChildPackage());
                copy.setCopiedFromParameterSet(((PMLoadedParameterSetTO) psContent).getId());
                copied = copy;

            } else if (psContent instanceof PMCreatedParameterSetTO) {
                PMCreatedParameterSetTO createPS = (PMCreatedParameterSetTO) psContent;
                PMCreatedParameterSetTO copy = ParameterMeta.FACTORY.createPMCreatedParameterSetTO();
                copy.setBeschreibung(createPS.getBeschreibung());

                String pkgId = createPS.getContainerElementId();
                copy.setContainerElementId(pkgId);
                copy.setDescription(createPS.getDescription());
                copy.setIconStereotypeId(createPS.getIconStereotypeId());
                copy.setName(ctx.getNextFreeName());
                copy.setPackageFullname(ctx.getDestinationPackageFullname());
                // The stereotype ids are copied into a new list before addAll, so the copy keeps
                // its own snapshot of them.
                copy.getAdditionalStereotypeIds().addAll(new ArrayList<String>(createPS.getAdditionalStereotypeIds()));
                if (ctx.isDeepCopy()) {
                    copy.getBaseParameterSets().addAll(new ArrayList<String>(createPS.getBaseParameterSets()));
                    copy.getParameterizedFlows().addAll(new ArrayList<String>(createPS.getParameterizedFlows()));
                }
                copied = copy;

            } else if (psContent instanceof PMCopiedParameterSetTO) {
                PMCopiedParameterSetTO copy = ParameterMeta.FACTORY.createPMCopiedParameterSetTO();
                copy.setChildPackage(ctx.getChildPackage());
                copy.setDoNotInheritLikeOriginal(!ctx.isDeepCopy());
                copy.setName(ctx.getNextFreeName());
                copy.setPackageFullname(ctx.getDestinationPackageFullname());
                copy.setPackageId(ctx.getParentPkgIdForChildPackage());
                // Points at the source's origin set rather than at the copied set itself, so a
                // copy of a copy refers to the same loaded set.
                copy.setCopiedFromParameterSet(((PMCopiedParameterSetTO) psContent).getCopiedFromParameterSet());
                copied = copy;

            } else {
                return;
            }

            // Adding first gives the copy an instance for each container that has a tab;
            // copyValues then fills those instances and adds any missing ones.
            addParameterSets(Arrays.asList(copied));
            copyValues(psContent, copied);
        } catch (Exception e) {
            Log.logger(this).error(e);
        }
    }

    @SuppressWarnings("boxing")
    private void copyValues(PMParameterSetContentTO psContent, PMParameterSetContentTO copied) {

        boolean modified = false;
        for (PMParameterContainerInstanceTO inst : psContent.getParameterContainerInstances()) {
            PMParameterContainerInstanceTO cInst = null;
            for (PMParameterContainerInstanceTO copyInst : copied.getParameterContainerInstances()) {
                if (inst.getParameterContainerId().equals(copyInst.getParameterContainerId())) {
                    cInst = copyInst;
                    break;
                }
            }
            if (cInst == null) {
                cInst = addNewContainerInstance(inst.getParameterContainerId(), copied);
                modified = true;
            }
            for (PMParameterValueTO pv : inst.getParameterValues()) {
                PMParameterValueTO copyPV = null;
                for (PMParameterValueTO cPV : cInst.getParameterValues()) {
                    if (cPV.getParameterId().equals(pv.getParameterId())) {
                        copyPV = cPV;
                        break;
                    }
                }
                if (copyPV == null) {
                    copyPV = ParameterMeta.FACTORY.createPMParameterValueTO();
                    copyPV.setParameterId(pv.getParameterId());
                    cInst.getParameterValues().add(copyPV);
                }
                copyPV.setInheritedValue(NameUtil.copy(pv.getInheritedValue()));
                copyPV.setValue(NameUtil.copy(pv.getValue()));
                modified = true;
            }
        }
        if (modified) {
            refresh();
            // Cycles the tab selection once and restores it after the model changed.
            fixAfterContentChanged();
            setDirty();
        }
    }

    /**
     * Removes the set from the linked element. A visible ModelElementTO also has its lock
     * released, and when removeFromDatabase is set its id is queued in getParameterSetsToDelete.
     * Other sets are only dropped from the list. Removing the last set tears down all tabs,
     * removing their containers from the pool, and leaves just the placeholder tab.
     */
    public void delete(PMParameterSetContentTO del, boolean removeFromDatabase) {
        getLinkedElement().getParameterSets().remove(del);
        if (del instanceof ModelElementTO && ((ModelElementTO) del).isVisible()) {
            unlockObject((ModelElementTO) del);
        }
        if (removeFromDatabase && del instanceof ModelElementTO && ((ModelElementTO) del).isVisible()) {
            getLinkedElement().getParameterSetsToDelete().add(((ModelElementTO) del).getId());
        }

        if (getLinkedElement().getParameterSets().isEmpty()) {
            removeAllTabItems(true);
            createEmptyTabItem();
        }
        refresh();
        fixAfterContentChanged();
        setDirty();
    }

    protected void removeAllTabItems(boolean removePCFromPool) {
        // Always takes index 0 because removeTabItem removes that tab from the list; each pass
        // shrinks the list by one, so the loop ends when it is empty.
        while (getAllTabItems().size() > 0) {
            PMCTabItem item = getAllTabItems().get(0);
            removeTabItem(item, removePCFromPool);
        }
    }

    protected void unlockObject(ModelElementTO element) {
        lockSupport.releaseLock(element);
    }

    @Override
    public void addExistingParameters(List<ParameterTO> toAdd, boolean useDefaultValue) throws ExamException, RemoteException {
        List<String> ids = new ArrayList<String>();
        for (ParameterTO p : toAdd) {
            ids.add(p.getId());
        }

        List<PMParameterTO> parameters = ExamServerRepo.INSTANCE.srv().param().getParameters(ids);

        addExistingPMParameters(getSelectedTabItem(), parameters, useDefaultValue);
    }

    public void addExistingPMParameters(IPMCTabItem item, List<PMParameterTO> toAdd, boolean useDefaultValue) {

        // Iterates a copy of the given list. Each parameter goes into the context and becomes a
        // column first; then every set shown on the tab gets a value for it from DataAccessor,
        // which is filled with a copy of the default value when useDefaultValue is set.
        List<PMParameterTO> copy = new ArrayList<PMParameterTO>(toAdd);
        for (PMParameterTO add : copy) {
            getLinkedElement().getContext().add(add);
            item.addNewColumn(add);
        }

        for (PMParameterSetContentTO ps : item.getParameterSetContents()) {
            for (PMParameterTO add : copy) {
                PMParameterValueTO pv = DataAccessor.getOrCreateParameterValue(item.getPMParameterContainer(), ps, add);
                if (useDefaultValue) {
                    pv.setValue(NameUtil.copy(add.getDefaultValue()));
                }
            }
        }
        item.refreshLabelProvider();
        item.refresh();
        fixAfterContentChanged();
        // The editor is marked dirty only when the tab is not empty.
        if (!item.isEmpty()) {
            setDirty();
        }
    }

    @Override
    public void addExistingParameterContainers(List<? extends ParameterContainerTO> toAdd) {
        List<PMParameterContainerTO> pcs = new ArrayList<PMParameterContainerTO>();
        for (ParameterContainerTO add : toAdd) {
            PMParameterContainerTO pc = ParameterMeta.FACTORY.createPMParameterClassTO();
            pc.setId(add.getId());
            pc.setName(NameUtil.copy(add.getName()));
            pc.setType(add.getType());
            pc.setIconStereotypeId(add.getIconStereotypeId());
            pc.setVisible(add.isVisible());
            pcs.add(pc);
        }
        addExistingPMParameterContainers(pcs);
    }

    /**
     * Only containers that the context's add accepts count as new; when none do, nothing else
     * changes. When the placeholder tab is selected, its sets are attached to the linked element,
     * every set gets an instance of each new container, and after the new tabs exist the
     * placeholder is removed from the list and disposed.
     */
    public void addExistingPMParameterContainers(List<PMParameterContainerTO> pcs) {
        List<PMParameterContainerTO> newClasses = new ArrayList<PMParameterContainerTO>();
        for (PMParameterContainerTO cls : pcs) {
            if (getLinkedElement().getContext().add(cls)) {
                newClasses.add(cls);
            }
        }
        if (newClasses.isEmpty()) {
            return;
        }

        // The selected tab's container and its sets are read before new tabs are added; a null
        // container here means the placeholder is selected.
        PMParameterContainerTO selectedTabPC = getSelectedTabItem().getPMParameterContainer();
        List<PMParameterSetContentTO> selectedTabContents = getSelectedTabItem().getParameterSetContents();
        if (selectedTabContents != null) {
            for (PMParameterSetContentTO emptyPS : selectedTabContents) {
                boolean found = foundSameParameterSetContent(emptyPS, getLinkedElement());
                if (!found) {
                    getLinkedElement().getParameterSets().add(emptyPS);
                }
            }
        }

        for (PMParameterContainerTO add : newClasses) {
            if (selectedTabContents != null) {
                for (PMParameterSetContentTO emptyPS : selectedTabContents) {
                    // Adds an instance without checking for an existing one, so only the selected
                    // tab's sets receive the new container.
                    addNewContainerInstance(add.getId(), emptyPS);
                }
            }
            // Each new tab reopens a remembered state under the container's display name, if one
            // exists, and is fully expanded.
            PMCTabItem tab = new PMCTabItem(getTabFolder(), add, this, tabItemStates.get(add.getName().getDisplayText()));
            getAllTabItems().add(tab);
            tab.getStructureViewer().expandAll();
        }

        if (selectedTabPC == null) {
            getAllTabItems().remove(getSelectedTabItem());
            getSelectedTabItem().dispose();
        }
        if (!getSelectedTabItem().isEmpty()) {
            setDirty();
        }
    }

    @Override
    public void addExistingParameterSets(List<ParameterSetTO> toAdd) throws ExamException, RemoteException {
        List<String> ids = new ArrayList<String>();
        for (ParameterSetTO add : toAdd) {
            ids.add(add.getId());
        }
        List<PMParameterSetContentTO> newParameterSets = new ArrayList<PMParameterSetContentTO>();
        List<PMLoadedParameterSetTO> newToLocks = new ArrayList<PMLoadedParameterSetTO>();
        List<RefContextTO> newCtxs = ExamServerRepo.INSTANCE.srv().param().getParameterSet(ids);
        for (RefContextTO newCtx : newCtxs) {
            PMParameterManagedElementCTO cto = (PMParameterManagedElementCTO) newCtx.getContextResident();
            for (PMParameterSetContentTO ps : cto.getParameterSets()) {
                if (ps instanceof PMLoadedParameterSetTO && !DataAccessor.isReadOnly(ps) && ((PMLoadedParameterSetTO) ps)
                        .isVisible()) {
                    newToLocks.add((PMLoadedParameterSetTO) ps);
                }
            }
        }
        // Locks are requested for all writable, visible loaded sets before the foreign-lock check
        // below. The dialog path releases those of sets the editor does not hold yet.
        lockSupport.addObjectToLock(newToLocks);
        for (RefContextTO newCtx : newCtxs) {
            PMParameterManagedElementCTO cto = (PMParameterManagedElementCTO) newCtx.getContextResident();
            for (PMParameterSetContentTO ps : cto.getParameterSets()) {
                // Read-only sets are excluded first, so this condition picks out writable sets
                // that the lock check still reports as not editable.
                if (!DataAccessor.isReadOnly(ps) && DataAccessor.isReadOnlyOrHasForeignLock(ps)) {
                    MessageDialog.openError(getSelectedTabItem().getControl().getShell(), "Add Existing ParameterSet(s)",
                            "ParameterSet is locked by another process");
                    for (PMLoadedParameterSetTO locked : newToLocks) {
                        // Sets already in the linked element keep their lock, because the editor
                        // held it before this call.
                        if (!foundSameParameterSetContent(locked, getLinkedElement())) {
                            unlockObject(locked);
                        }
                    }
                    return;
                }
            }
            newParameterSets.addAll(cto.getParameterSets());

            EList<ModelElementTO> containedElementsPool = cto.getContext().getContainedElementsPool();
            // The pool is copied and the copy is iterated, so adding each element to the linked
            // context works on a fixed list.
            List<ModelElementTO> copy = new ArrayList<ModelElementTO>(containedElementsPool);
            RefContextTO linkedElementCtx = getLinkedElement().getContext();
            for (ModelElementTO e : copy) {
                linkedElementCtx.add(e);
            }
        }
        addParameterSets(newParameterSets);
    }

    @Override
    public void addNewParameterSets(List<PMCreatedParameterSetTO> newPSs) {
        ElementKind rootType = getLinkedElement().getType();
        String rootId = getLinkedElement().getId();
        for (PMCreatedParameterSetTO ps : newPSs) {
            if (ElementKind.PARAMETER_SET == rootType) {
                if (!ps.getBaseParameterSets().contains(rootId)) {
                    ps.getBaseParameterSets().add(rootId);
                }
            } else {
                if (!ps.getParameterizedFlows().contains(rootId)) {
                    ps.getParameterizedFlows().add(rootId);
                }
            }
        }
        addParameterSets(newPSs);
    }

    /**
     * The order matters: the placeholder's sets are adopted first, existing tabs' sets get
     * instances for the new sets' containers, tabs are created for unseen containers, the new sets
     * get instances and columns for every tab, and only when the placeholder was selected is the
     * folder recalculated. Refresh and dirty happen only when the list is non-empty.
     */
    private void addParameterSets(List<? extends PMParameterSetContentTO> newParameterSets) {
        getLinkedElement().getParameterSets().addAll(newParameterSets);

        // Captured before any tab is created, so later steps still see whether the placeholder was
        // selected when the call began.
        PMParameterContainerTO selectedTabPC = getSelectedTabItem().getPMParameterContainer();
        List<PMParameterSetContentTO> selectedTabContents = getSelectedTabItem().getParameterSetContents();
        makeSureEmptyParameterSetsUsed(selectedTabPC, selectedTabContents);
        createInstancesOnExistingParameterSets(newParameterSets);
        createNewTabItem(newParameterSets, selectedTabPC, selectedTabContents);
        createInstancesOnAddedParameterSets(newParameterSets);
        if (selectedTabPC == null) {
            reCalculateTabFolderContent(newParameterSets);
        }
        if (!newParameterSets.isEmpty()) {
            refresh();
            fixAfterContentChanged();
            setDirty();
        }
    }

    /**
     * The container is removed from the pool only when asked and only for a real tab; the viewer
     * is detached from the selection provider before the tab is disposed.
     */
    private void removeTabItem(IPMCTabItem remove, boolean removePCFromPool) {
        PMParameterContainerTO cls = remove.getPMParameterContainer();
        if (cls != null && removePCFromPool) {
            getLinkedElement().getContext().getContainedElementsPool().remove(cls);
        }
        multiViewerSelProvider.removeViewer(remove.getStructureViewer());
        getAllTabItems().remove(remove);
        remove.dispose();
    }

    /**
     * Runs when the placeholder was selected at the start of addParameterSets. With more than one
     * tab, the selected tab is removed; its null container leaves the pool untouched. The next
     * selected tab then receives each new set not already in its contents, matched by equals, and
     * a tab that is still a placeholder with content is retitled.
     */
    private void reCalculateTabFolderContent(List<? extends PMParameterSetContentTO> newParameterSets) {
        if (getTabFolder().getItemCount() > 1) {
            removeTabItem(getSelectedTabItem(), true);
        }
        List<PMParameterSetContentTO> content = getSelectedTabItem().getParameterSetContents();
        for (PMParameterSetContentTO add : newParameterSets) {
            boolean found = false;
            for (PMParameterSetContentTO ps : content) {
                if (add.equals(ps)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                content.add(add);
            }
        }
        if (getSelectedTabItem().getPMParameterContainer() == null && !content.isEmpty()) {
            getSelectedTabItem().setText("no ParameterClass Instance found");
        }
    }

    /**
     * Every real tab gets an empty instance in each new set that lacks one. Where a set already
     * has one, a column is added for each parameter of its values, looked up in the context by id.
     * The label provider is refreshed only when addNewColumn reported an added column.
     */
    private void createInstancesOnAddedParameterSets(List<? extends PMParameterSetContentTO> newParameterSets) {
        for (PMCTabItem item : getAllTabItems()) {
            boolean addedNewColumn = false;
            if (item.getPMParameterContainer() != null) {
                for (PMParameterSetContentTO psc : newParameterSets) {
                    PMParameterContainerInstanceTO found = foundSameParameterContainer(item.getPMParameterContainer().getId(),
                            psc);
                    if (found == null) {
                        addNewContainerInstance(item.getPMParameterContainer().getId(), psc);
                    } else {
                        for (PMParameterValueTO pv : found.getParameterValues()) {
                            if (item.addNewColumn((PMParameterTO) getLinkedElement().getContext().get(pv.getParameterId()))) {
                                addedNewColumn = true;
                            }
                        }
                    }
                }
            }
            if (addedNewColumn) {
                item.refreshLabelProvider();
            }
        }
    }

    /**
     * Resolves each instance's container from the context and creates a tab when none matches by
     * equals. A container that appears in two new sets gets a single tab, because the tab from the
     * first pass is already in allTabItems. When the placeholder was selected, its sets also get
     * an instance of that container.
     */
    private void createNewTabItem(List<? extends PMParameterSetContentTO> newParameterSets, PMParameterContainerTO selectedTabPC,
            List<PMParameterSetContentTO> selectedTabContents) {
        for (PMParameterSetContentTO psc : newParameterSets) {
            for (PMParameterContainerInstanceTO inst : psc.getParameterContainerInstances()) {
                PMParameterContainerTO pc = (PMParameterContainerTO) getLinkedElement().getContext().get(inst
                        .getParameterContainerId());
                if (getTabItem(pc) == null) {
                    if (selectedTabPC == null) {
                        if (selectedTabContents != null) {
                            for (PMParameterSetContentTO ps : selectedTabContents) {
                                addNewContainerInstance(inst.getParameterContainerId(), ps);
                            }
                        }
                    }
                    PMCTabItem tab = new PMCTabItem(getTabFolder(), pc, this, tabItemStates.get(pc.getName().getDisplayText()));
                    getAllTabItems().add(tab);
                }
            }
        }
    }

    /**
     * For each real tab, every set it shows gets an instance of each container used by the new
     * sets, if missing. Example: new set S2 holds an instance of C2 and tab C1 shows S1; S1 gains
     * an empty C2 instance, so S1 also appears under C2.
     */
    private void createInstancesOnExistingParameterSets(List<? extends PMParameterSetContentTO> newParameterSets) {
        for (PMCTabItem item : getAllTabItems()) {
            PMParameterContainerTO pc = item.getPMParameterContainer();
            if (pc != null) {
                for (PMParameterSetContentTO ps : newParameterSets) {
                    for (PMParameterContainerInstanceTO inst : ps.getParameterContainerInstances()) {
                        for (PMParameterSetContentTO tabPS : item.getParameterSetContents()) {
                            if (foundSameParameterContainer(inst.getParameterContainerId(), tabPS) == null) {
                                addNewContainerInstance(inst.getParameterContainerId(), tabPS);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when the placeholder was selected; sets are compared by equals, so a set already
     * in the linked element is not added twice.
     */
    private void makeSureEmptyParameterSetsUsed(PMParameterContainerTO selectedTabPC,
            List<PMParameterSetContentTO> selectedTabContents) {
        // make sure the parameter sets shown on the empty tab belong to the linked element
        if (selectedTabPC == null) {
            if (selectedTabContents != null) {
                for (PMParameterSetContentTO emptyPS : selectedTabContents) {
                    boolean found = foundSameParameterSetContent(emptyPS, getLinkedElement());
                    if (!found) {
                        getLinkedElement().getParameterSets().add(emptyPS);
                    }
                }
            }
        }
    }

    // selects every tab once, then restores the previous selection
    private void fixAfterContentChanged() {
        // If the folder had no selection, nothing is restored and the last tab stays selected.
        CTabItem selection = getTabFolder().getSelection();
        for (CTabItem item : getTabFolder().getItems()) {
            getTabFolder().setSelection(item);
        }
        if (selection != null) {
            getTabFolder().setSelection(selection);
        }
    }

    @Override
    public PMParameterContainerInstanceTO foundSameParameterContainer(String testPCID, PMParameterSetContentTO psc) {
        for (PMParameterContainerInstanceTO psci : psc.getParameterContainerInstances()) {
            if (psci.getParameterContainerId().equals(testPCID)) {
                return psci;
            }
        }
        return null;
    }

    /**
     * Compares by equals, not by id.
     */
    private static boolean foundSameParameterSetContent(PMParameterSetContentTO test, PMParameterManagedElementCTO root) {
        boolean found = false;
        for (PMParameterSetContentTO ps : root.getParameterSets()) {
            if (ps.equals(test)) {
                found = true;
                break;
            }
        }
        return found;
    }

    @SuppressWarnings("boxing")
    private static PMParameterContainerInstanceTO addNewContainerInstance(String pcId, PMParameterSetContentTO psc) {
        PMParameterContainerInstanceTO newClsInsForPS = ParameterMeta.FACTORY.createPMParameterContainerInstanceTO();
        newClsInsForPS.setParameterContainerId(pcId);
        psc.getParameterContainerInstances().add(newClsInsForPS);
        return newClsInsForPS;
    }

    /**
     * Searches only the selected tab's values and does not wrap. From the selection it starts one
     * past the selected value: with values a, b, c and b selected, the start index is 2 and only c
     * is checked. A selection not in the list gives indexOf -1, so the search starts at 0. The
     * null replacement makes findReplace only test for a match.
     */
    public FindResult find(String text, FindStart start) {
        if (text == null || text.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }

        PMParameterContainerTO pc = getSelectedTabItem().getPMParameterContainer();
        if (pc == null) {
            return FindResult.NOTHING_DONE;
        }

        List<PMParameterValueTO> allValues = getSelectedTabItem().getAllValues();
        if (allValues.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }

        int startIndex = 0;
        if (start == FindStart.START_FROM_SELECTION) {
            PMParameterValueTO selected = getSelectedTabItem().getSelectedValue();
            if (selected != null) {
                startIndex = allValues.indexOf(selected) + 1;
            }
        }

        for (int i = startIndex; i < allValues.size(); i++) {
            PMParameterValueTO pv = allValues.get(i);
            boolean hasMatch = DataAccessor.findReplace(getLinkedElement().getContext(), pv, text, null);
            if (hasMatch) {
                getSelectedTabItem().setSelection(pv);
                return FindResult.FOUND_NEXT;
            }
        }
        return FindResult.REACHED_BOTTOM;
    }

    /**
     * Starting from the selection, the selected value is replaced first if it matches, and the
     * next match is then searched from there. Example: values a, b, c with b selected and
     * matching; b is replaced and refreshed, then only c is searched.
     */
    public FindResult replace(String text, String replacement, FindStart start) {
        if (text == null || text.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }

        PMParameterContainerTO pc = getSelectedTabItem().getPMParameterContainer();
        if (pc == null) {
            return FindResult.NOTHING_DONE;
        }

        List<PMParameterValueTO> allValues = getSelectedTabItem().getAllValues();
        if (allValues.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }

        // We first check if we need to replace on the current tab item
        if (start == FindStart.START_FROM_SELECTION) {
            PMParameterValueTO pv = getSelectedTabItem().getSelectedValue();
            if (pv != null) {
                boolean replaced = DataAccessor.findReplace(getLinkedElement().getContext(), pv, text, replacement);
                if (replaced) {
                    getSelectedTabItem().refresh(pv);
                    setDirty();
                }
            }
        }

        // Then we find next
        return find(text, start);
    }

    /**
     * Replaces in every value of the selected tab, refreshing each changed one, and reports
     * REACHED_BOTTOM_AFTER_REPLACE even when nothing matched.
     */
    public FindResult replaceAll(String text, String replacement) {
        if (text == null || text.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }

        PMParameterContainerTO pc = getSelectedTabItem().getPMParameterContainer();
        if (pc == null) {
            return FindResult.NOTHING_DONE;
        }

        List<PMParameterValueTO> allValues = getSelectedTabItem().getAllValues();
        if (allValues.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }

        for (PMParameterValueTO pv : allValues) {
            boolean replaced = DataAccessor.findReplace(getLinkedElement().getContext(), pv, text, replacement);
            if (replaced) {
                getSelectedTabItem().refresh(pv);
                setDirty();
            }
        }
        return FindResult.REACHED_BOTTOM_AFTER_REPLACE;
    }

    @Override
    public ISelection getSelection() {
        // Answers with the selected tab's viewer selection, not with anything stored in this
        // editor.
        return getSelectedTabItem().getViewerSelection();
    }

    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        listeners.add(listener);
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Changes no viewer; it only sends an event with this editor as source to each registered
     * listener.
     */
    public void setSelection(ISelection selection) {
        for (ISelectionChangedListener s : listeners) {
            s.selectionChanged(new SelectionChangedEvent(this, selection));
        }
    }

    @Override
    public PMParameterContainerTO getSelectedParameterContainer() {
        return getSelectedTabItem().getPMParameterContainer();
    }

    protected String getElementType() {
        // Always the English display text for the parameter set element kind.
        return EnumPresentationUtil.getEnglishText(ElementKind.PARAMETER_SET);
    }

    /**
     * Lazily computed parent package of the edited element; it stays null and is recomputed on the
     * next call when the parent is not a package.
     */
    private PackageTO editorInputParentPkg = null;

    @Override
    public PackageTO getEditorInputParentPackage() {
        if (editorInputParentPkg == null) {
            PMParameterManagedElementCTO root = getLinkedElement();
            BrowserElementTO browserElement = BrowserTOFactory.create(root);
            IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(browserElement, IWorkbenchAdapter.class);
            // The parent comes from the browser element's workbench adapter; a project parent is
            // first adapted to its transfer object, so only a PackageTO is cached.
            Object parent = adapter.getParent(browserElement);
            if (parent instanceof IProject) {
                IElementTOAdapter toAdp = ExamAdapterManager.getAdapter(parent, IElementTOAdapter.class);
                parent = toAdp.adapt(parent);
            }
            if (parent instanceof PackageTO) {
                editorInputParentPkg = (PackageTO) parent;
            }
        }
        return editorInputParentPkg;
    }

    @Override
    public boolean contains(ParameterTO p) {
        // Checks only the selected tab's columns, not the other tabs.
        IPMCTabItem item = getSelectedTabItem();
        if (item.foundColumn(p)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean contains(ParameterContainerTO pc) {
        // Compares by equals against each tab's container; the argument must not be null, since
        // equals is called on it.
        for (PMCTabItem item : getAllTabItems()) {
            if (pc.equals(item.getPMParameterContainer())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void selectParameterContainer(ParameterContainerTO pc) {
        // Uses the id-based getTabItem overload; an unknown container leaves the selection
        // unchanged.
        PMCTabItem tabItem = getTabItem(pc);
        if (tabItem != null) {
            tabFolder.setSelection(tabItem);
        }
    }

    @Override
    protected void selectParameterValue(PMParameterValueTO pv) {
        // Selects the first tab whose values contain the value and selects the value in it; later
        // tabs are not checked.
        for (PMCTabItem tabItem : allTabItems) {
            if (tabItem.getAllValues().contains(pv)) {
                tabFolder.setSelection(tabItem);
                tabItem.setSelection(pv);
                break;
            }
        }
    }

    @Override
    public void addExistingParameterTables(List<ParameterTableTO> toAdd) {
    }

    @Override
    public boolean contains(ParameterTableTO table) {
        return false;
    }

    @Override
    public NameTO getNextFreeName(NameTO name) {
        Set<String> used = new HashSet<String>();
        for (PMParameterSetContentTO ps : getLinkedElement().getParameterSets()) {
            NameTO n = DataAccessor.getNameTO(ps);
            used.add(n.getDisplayText());
        }
        String test = name.getDisplayText();
        int i = 1;
        while (used.contains(test)) {
            test = name.getDisplayText() + "_" + i;
            i++;
        }
        return NameUtil.createSimpleNameTO(test);
    }

    @Override
    public void synchronizeSelection(List<PMParameterSetContentTO> list) {
        for (PMCTabItem tabItem : allTabItems) {
            tabItem.setSelection(list);
        }
    }

    @Override
    public boolean groupByPackage() {
        return grouped;
    }

    @Override
    public void toggleGroupByPackage() {
        grouped = !grouped;
        refresh();
    }

}
