/*
 * Edits a parameter set in a two-column tree, with a name column and an editable value column,
 * whose rows are the set's container instances and their parameter values, bound through EMF and
 * JFace data binding. The content provider's known elements feed observable maps, which drive the
 * label providers and, through handleMapChange, mark the editor dirty. Dirty marking is suppressed
 * while the tree expands nodes or sets a selection. Column widths and sort state persist in a
 * dialog-settings section. Find and replace walk the values of every container instance in order,
 * saving sends the model and its reference pool to the server, and added containers, tables and
 * parameters pass through addToReferencePool first.
 */
package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.client.common.editor.ElementTOIDComparerWithObservable;
import de.vw.exam.client.common.editor.findreplace.FindResult;
import de.vw.exam.client.common.editor.findreplace.FindStart;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.common.ui.viewer.TreeColumnSorter;
import de.vw.exam.client.design.param.dnd.ParameterSetEditorDropTargetAdapter;
import de.vw.exam.client.design.param.editor.BaseParametermanagerEditor;
import de.vw.exam.client.design.param.editsupport.ParameterSetEditorValueEditingSupport;
import de.vw.exam.client.design.param.internal.ParamPlugin;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.client.utilities.util.util.ContextUtil;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterClassTO;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.base.ParameterTableTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.parameter.ParameterPackage;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.map.IMapChangeListener;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.MapChangeEvent;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.databinding.EMFProperties;
import org.eclipse.emf.databinding.IEMFListProperty;
import org.eclipse.emf.databinding.IEMFValueProperty;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.contexts.IContextService;

/**
 * Ein Editor zur Pflege von Parametersätzen.
 */
public class ParameterSetEditor extends BaseParametermanagerEditor implements IMapChangeListener,
        IParameterSetEditor {
    
    /**
     * Context id activated with ContextUtil.activateBranch when the control is created.
     */
    private static final String CONTEXT_ID = "de.vw.exam.client.design.param.parameterseteditor.context";
    
    /**
     * Name of the section under the plugin's dialog settings that holds the sort and column-width
     * keys below; createControl creates it on first use.
     */
    private static final String PARAMETERSET_EDITOR_PROPERTY_SECTION = "de.exam.paramterset.editor.propertySection";
    
    /**
     * Key for the index of the sort column, written by the sort listener and read back in
     * addTreeViewerColumns.
     */
    private static final String TREE_SORT_COLUMN = "de.exam.paramterset.editor.treeSortColumn";
    
    /**
     * Key for the SWT sort direction, stored as an int next to the sort column index.
     */
    private static final String TREE_SORT_DIRECTION = "de.exam.paramterset.editor.treeSortDirection";
    
    /**
     * Key for the name column's pixel width, saved on resize and read back as that column's layout
     * weight.
     */
    private static final String NAME_COLUMN_WIDTH = "de.exam.paramterset.editor.nameColumnWidth";
    
    /**
     * Key for the value column's pixel width, treated the same way as the name column's width.
     */
    private static final String VALUE_COLUMN_WIDTH = "de.exam.paramterset.editor.valueColumnWidth";
    
    /**
     * Created in createTree and registered as the site's selection provider, so other parts see
     * this tree's selection.
     */
    private BaseTypedIdTreeViewer treeViewer;
    
    protected IDialogSettings settings;
    
    /**
     * One map per label property, built in bind over the content provider's known elements; it
     * stays null until createTree has run, so createControl must call createTree before it
     * registers the listeners.
     */
    protected IObservableMap[] observableMaps = null;
    
    /**
     * True only while the viewer runs handleTreeExpand or setSelection; setDirty ignores every
     * call made while it is set.
     */
    boolean expanding = false;
    
    @Override
    protected RefContextTO loadRefContextTO(final String id) throws ExamException, RemoteException {
        // Loads the element through the server's param service; any ExamException or
        // RemoteException goes to the caller.
        return ExamServerRepo.INSTANCE.srv().param().loadParameterSetElement(id);
    }
    
    @Override
    public void createControl(final Composite parent) {
        // Activates the context so that whatever is bound to it applies while this editor's
        // control exists.
        IContextService contextService = getSite().getService(IContextService.class);
        ContextUtil.activateBranch(contextService, CONTEXT_ID);
        
        // Gets or creates the settings section; after this, settings is non-null, which createTree
        // relies on when it reads sort and width values.
        IDialogSettings workbenchSettings = ParamPlugin.getDefault().getDialogSettings();
        settings = workbenchSettings.getSection(PARAMETERSET_EDITOR_PROPERTY_SECTION);
        if (settings == null) {
            settings = workbenchSettings.addNewSection(PARAMETERSET_EDITOR_PROPERTY_SECTION);
        }
        GridLayout layout = new GridLayout(1, true);
        parent.setLayout(layout);
        
        Composite treeArea = new Composite(parent, 16);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Also creates treeViewer and observableMaps, so it must run before the selection provider
        // is set and before the map listeners are added.
        Tree tree = createTree(treeArea);
        treeArea.setLayoutData(gd);
        getSite().setSelectionProvider(treeViewer);
        
        // The input is an observable list of the set's container instances, so adding or removing
        // an instance updates the tree's top level.
        IEMFListProperty containerInstances = EMFProperties
                .list(ParameterPackage.Literals.PM_PARAMETER_SET_CONTENT_TO__PARAMETER_CONTAINER_INSTANCES);
        treeViewer.setInput(containerInstances.observe(getParameterSet()));
        
        // Expands every node before the map listeners are registered, so nothing during this first
        // expansion reaches handleMapChange.
        treeViewer.expandAll();
        for (IObservableMap map : observableMaps) {
            map.addMapChangeListener(this);
        }
        RCPTools.setExamHelp(getSite().getWorkbenchWindow().getWorkbench(), tree, this);
        // Registers for part events so partClosed is called; dispose removes the listener again.
        getEditorSite().getWorkbenchWindow().getPartService().addPartListener(this);
        
        treeViewer.getTree().pack();
    }
    
    @Override
    public void partClosed(final IWorkbenchPart part) {
        // Only the closing of this editor detaches the map listeners; the closing of other parts
        // is only passed on to super.
        if (part == this) {
            for (IObservableMap map : observableMaps) {
                map.removeMapChangeListener(this);
            }
        }
        super.partClosed(part);
    }
    
    @Override
    public void dispose() {
        getEditorSite().getWorkbenchWindow().getPartService().removePartListener(this);
        super.dispose();
    }
    
    @Override
    public void handleMapChange(final MapChangeEvent event) {
        // Only the first change calls setDirty; later changes find the editor already dirty and do
        // nothing.
        if (!isDirty()) {
            setDirty();
        }
    }
    
    @Override
    public void setDirty() {
        // Map changes caused by expanding nodes or setting a selection would otherwise mark an
        // unchanged parameter set as modified.
        if (expanding) {
            return;
        }
        super.setDirty();
    }
    
    /**
     * Erzeugt den Tree mit seinen Spalten, dem Drop-Target und den ValueBindings.
     * @param parent Composite, der als Parent fuer den TreeViewer genutzt wird
     * @return der erzeugte Tree
     */
    protected Tree createTree(final Composite parent) {
        // TreeColumnLayout sizes the tree's columns from the weights set in addTreeViewerColumns
        // and needs the tree to be the only child of this composite.
        TreeColumnLayout layout = new TreeColumnLayout();
        parent.setLayout(layout);
        
        treeViewer = newBaseTypedIdTreeViewer(parent);
        treeViewer.setComparer(new ElementTOIDComparerWithObservable());
        
        Tree newTree = treeViewer.getTree();
        
        newTree.setHeaderVisible(true);
        newTree.setLinesVisible(true);
        newTree.setData("name", "parameterClassTree");
        
        List<TreeViewerColumn> treeViewerColumns = new ArrayList<TreeViewerColumn>();
        
        // The columns must exist before bind and setLabelProviders, which address them as list
        // entries 0 and 1.
        addTreeViewerColumns(layout, treeViewerColumns);
        
        // Accepts only move drops that carry a local selection; the adapter gets the viewer and
        // this editor to do the insertion.
        DropTarget target = new DropTarget(treeViewer.getControl(), DND.DROP_MOVE);
        target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
        target.addDropListener(new ParameterSetEditorDropTargetAdapter(treeViewer, this));
        
        // bind has to come first because it creates the observableMaps the label providers are
        // built with.
        bind(treeViewer);
        setLabelProviders(treeViewerColumns);
        
        hookContextMenu(treeViewer);
        
        treeViewer.getTree().pack();
        
        // Each column gets both listeners: resizing any column saves both widths, and clicking any
        // header saves the current sort state.
        ControlAdapter adapter = newSizeListener();
        SelectionListener sortListener = newSortListener();
        for (TreeColumn column : treeViewer.getTree().getColumns()) {
            column.addControlListener(adapter);
            column.addSelectionListener(sortListener);
        }
        return newTree;
    }
    
    private ControlAdapter newSizeListener() {
        return new ControlAdapter() {
            @Override
            public void controlResized(final ControlEvent e) {
                // Saves both column widths whichever column was resized.
                saveColumnWeight(getTreeViewer());
            }
        };
    }
    
    private SelectionAdapter newSortListener() {
        return new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                saveSortColumnAndDirection(getTreeViewer());
            }
        };
    }
    
    private BaseTypedIdTreeViewer newBaseTypedIdTreeViewer(final Composite parent) {
        // Multi-selection with full-row highlighting; the overrides set the expanding flag around
        // operations that can add elements to the tree.
        return new BaseTypedIdTreeViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION) {
            @Override
            protected void handleTreeExpand(final TreeEvent event) {
                // Keeps map changes fired while a node is expanded from marking the editor dirty.
                ParameterSetEditor.this.expanding = true;
                super.handleTreeExpand(event);
                ParameterSetEditor.this.expanding = false;
            }
            
            @Override
            public void setSelection(final ISelection selection, final boolean reveal) {
                // find selects its match through this method, and revealing the match can expand
                // nodes, so the same guard is applied here.
                ParameterSetEditor.this.expanding = true;
                super.setSelection(selection, reveal);
                ParameterSetEditor.this.expanding = false;
            }
        };
    }
    
    protected void addTreeViewerColumns(final TreeColumnLayout layout, final List<TreeViewerColumn> treeViewerColumns) {
        TreeViewerColumn nameCol = new TreeViewerColumn(treeViewer, SWT.NONE);
        nameCol.getColumn().setText("Name");
        // The saved pixel width is used as a weight, so proportions survive a reopen: saved widths
        // 150 and 300 give the name column one third; with nothing saved both weights are 1 and
        // the columns split evenly.
        layout.setColumnData(nameCol.getColumn(), new ColumnWeightData(getColumnWeight(0), false));
        treeViewerColumns.add(nameCol);
        // Only the name column has a sorter, at index 0.
        TreeColumnSorter[] treeColumnsSorter = new TreeColumnSorter[] {
            ParameterSetColumnSorterFactory.createNameSorter(this, treeViewer, nameCol.getColumn())
        };
        try {
            // IDialogSettings.getInt throws NumberFormatException when a key has never been
            // written, so on first open the tree falls back to an ascending sort by name.
            treeColumnsSorter[settings.getInt(TREE_SORT_COLUMN)].activate(settings.getInt(TREE_SORT_DIRECTION));
        }
        catch (NumberFormatException e) {
            treeColumnsSorter[0].activate(SWT.UP);
        }
        
        TreeViewerColumn valueCol = new TreeViewerColumn(treeViewer, SWT.NONE);
        valueCol.getColumn().setText("Value");
        // Only the value column is editable; the editing support gets the viewer and this editor.
        valueCol.setEditingSupport(new ParameterSetEditorValueEditingSupport<>(treeViewer, this));
        layout.setColumnData(valueCol.getColumn(), new ColumnWeightData(getColumnWeight(1), false));
        treeViewerColumns.add(valueCol);
    }
    
    /**
     * Führt die ValueBindings durch.
     * @param viewer Der TreeViewer, der an den ContentProvider und ViewContent gebunden werden soll.
     */
    private void bind(final TreeViewer viewer) {
        // Subclasses can add properties through addBindValueProps; the maps come out in the same
        // order as the property list.
        List<IEMFValueProperty> valueProps = new ArrayList<IEMFValueProperty>();
        addBindValueProps(valueProps);
        IValueProperty[] labelProperties = valueProps.toArray(new IValueProperty[valueProps.size()]);
        // The factory and the advisor, which gets the parameter set, decide the children and
        // structure shown under each tree element.
        ObservableListTreeContentProvider cp = new ObservableListTreeContentProvider(new ParameterSetEditorTreeFactory(),
                new ParameterSetEditorTreeStructureAdvisor(getParameterSet()));
        viewer.setContentProvider(cp);
        
        IObservableSet set = cp.getKnownElements();
        // observeEach tracks every label property for each element the content provider knows, and
        // those maps feed the label providers and handleMapChange.
        observableMaps = Properties.observeEach(set, labelProperties);
    }
    
    protected void addBindValueProps(final List<IEMFValueProperty> valueProps) {
        // By default only the value of a parameter value is observed, so edits to it fire map
        // changes.
        valueProps.add(EMFProperties.value(ParameterPackage.Literals.PM_PARAMETER_VALUE_TO__VALUE));
    }
    
    protected void setLabelProviders(final List<TreeViewerColumn> treeViewerColumns) {
        // The name provider also gets the model, while the value provider only reads the
        // observable maps.
        treeViewerColumns.get(0).setLabelProvider(
                new PSNameLabelProvider(model, observableMaps));
        treeViewerColumns.get(1).setLabelProvider(new PSValueLabelProvider(observableMaps));
    }
    
    protected void saveSortColumnAndDirection(final TreeViewer viewer) {
        Tree tree = viewer.getTree();
        // The column index is written only when a column is sorted, but the direction is always
        // written, which can be SWT.NONE.
        if (tree.getSortColumn() != null) {
            settings.put(TREE_SORT_COLUMN, tree.indexOf(tree.getSortColumn()));
        }
        settings.put(TREE_SORT_DIRECTION, tree.getSortDirection());
    }
    
    private int getColumnWeight(final int column) {
        // Stays 1 when no width was saved for the column or the column is neither 0 nor 1.
        int weight = 1;
        try {
            switch (column) {
                case 0:
                    weight = settings.getInt(NAME_COLUMN_WIDTH);
                    break;
                case 1:
                    weight = settings.getInt(VALUE_COLUMN_WIDTH);
                    break;
                default:
                    break;
            }
        }
        catch (NumberFormatException e) {
            // tue nichts.
        }
        return weight;
    }
    
    protected void saveColumnWeight(final TreeViewer viewer) {
        Tree tree = viewer.getTree();
        // Reads columns 0 and 1 directly, so the tree needs at least two columns.
        settings.put(NAME_COLUMN_WIDTH, tree.getColumn(0).getWidth());
        settings.put(VALUE_COLUMN_WIDTH, tree.getColumn(1).getWidth());
    }
    
    @Override
    protected void saveContents(final IProgressMonitor monitor) throws ExamException, RemoteException {
        // A read-only set is only logged; the method returns and the editor keeps its dirty state.
        if (!model.isWritable()) {
            Log.logger(this).error("ParameterSet is read-only. Cannot save.");
            return;
        }
        
        // If no server exists or it is not connected, the method returns without saving and
        // without clearing the dirty state.
        ExamServer server = ExamServerRepo.INSTANCE.get();
        if (server != null && server.isConnected()) {
            try {
                // Sends the model together with the context's pool of contained elements, and the
                // returned lock information updates the locking state.
                LockedObjectTO fresh = server.param().saveParameterSetElement(
                        model,
                        context.getContainedElementsPool());
                this.updateModelLockingStatus(fresh);
                // The dirty state is cleared and announced only after a save that returned, so the
                // workbench updates its save state.
                dirty = false;
                firePropertyChange(IEditorPart.PROP_DIRTY);
            }
            finally {
                // Reattaches the editor's context to the model whether the save returned or threw.
                model.setContext(context);
            }
        }
    }
    
    @Override
    protected void updateModelLockingStatus(final LockedObjectTO fresh) {
        super.updateModelLockingStatus(fresh);
        PMParameterSetContentTO ps = getParameterSet();
        // Only a loaded parameter set has its locking state updated here, in addition to the base
        // update.
        if (ps instanceof PMLoadedParameterSetTO) {
            PMLoadedParameterSetTO loaded = (PMLoadedParameterSetTO) ps;
            updateLockingStatus(loaded, fresh);
        }
    }
    
    @Override
    public void setFocus() {
        treeViewer.getTree().setFocus();
    }
    
    @Override
    public PMParameterSetContentTO getParameterSet() {
        // Uses the first parameter set of the linked element, so that element needs at least one.
        return getLinkedElement().getParameterSets().get(0);
    }
    
    @Override
    public PMParameterValueTO getSelectedParameterValue() {
        // Looks only at the first selected element; returns null when the selection is empty or
        // that element is not a parameter value.
        ISelection sel = treeViewer.getSelection();
        if (sel instanceof IStructuredSelection) {
            Object first = ((IStructuredSelection) sel).getFirstElement();
            if (first instanceof PMParameterValueTO) {
                return (PMParameterValueTO) first;
            }
        }
        return null;
    }
    
    @Override
    public FindResult find(final String searchString, final FindStart start) {
        if (searchString == null || searchString.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }
        // Flattens all values in instance order and, within each instance, in value order, which
        // is the search order.
        List<PMParameterValueTO> allValues = new ArrayList<>();
        for (PMParameterContainerInstanceTO inst : getParameterSet().getParameterContainerInstances()) {
            allValues.addAll(inst.getParameterValues());
        }
        
        if (allValues.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }
        
        int startIndex = 0;
        
        if (start == FindStart.START_FROM_SELECTION) {
            PMParameterValueTO selected = getSelectedParameterValue();
            
            if (selected != null) {
                // The search resumes after the selection: with the selection at index 2 it starts
                // at 3, and a selection not found in the list gives indexOf -1 and so index 0.
                // There is no wrap-around, so a selection at the last index yields REACHED_BOTTOM.
                startIndex = allValues.indexOf(selected) + 1;
            }
        }
        
        for (int i = startIndex; i < allValues.size(); ++i) {
            PMParameterValueTO pv = allValues.get(i);
            
            // A null replacement makes findReplace only report whether the value matches.
            boolean hasMatch = DataAccessor.findReplace(getLinkedElement().getContext(), pv, searchString, null);
            if (hasMatch) {
                // Selecting the match means the next search from the selection continues after it.
                selectParameterValue(pv);
                return FindResult.FOUND_NEXT;
            }
        }
        
        return FindResult.REACHED_BOTTOM;
    }
    
    @Override
    public FindResult replace(final String searchString, final String replacement, final FindStart start) {
        if (searchString == null || searchString.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }
        List<PMParameterValueTO> allValues = new ArrayList<>();
        for (PMParameterContainerInstanceTO inst : getParameterSet().getParameterContainerInstances()) {
            allValues.addAll(inst.getParameterValues());
        }
        
        if (allValues.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }
        
        // Only the selected value is replaced, and only when searching from the selection; the
        // search then moves to the next match, so another start value only finds without
        // replacing.
        if (start == FindStart.START_FROM_SELECTION) {
            PMParameterValueTO pv = getSelectedParameterValue();
            if (pv != null) {
                boolean replaced = DataAccessor.findReplace(getLinkedElement().getContext(), pv, searchString,
                        replacement);
                if (replaced) {
                    // Refreshes the row so its label shows the changed value.
                    treeViewer.refresh(pv);
                }
            }
        }
        
        return find(searchString, start);
    }
    
    @Override
    public FindResult replaceAll(final String searchString, final String replacement) {
        if (searchString == null || searchString.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }
        List<PMParameterValueTO> allValues = new ArrayList<>();
        for (PMParameterContainerInstanceTO inst : getParameterSet().getParameterContainerInstances()) {
            allValues.addAll(inst.getParameterValues());
        }
        
        if (allValues.isEmpty()) {
            return FindResult.NOTHING_DONE;
        }
        
        // Every value is processed regardless of the selection, and the result is the same whether
        // or not anything matched.
        for (PMParameterValueTO pv : allValues) {
            boolean replaced = DataAccessor.findReplace(getLinkedElement().getContext(), pv, searchString, replacement);
            if (replaced) {
                treeViewer.refresh(pv);
            }
        }
        
        return FindResult.REACHED_BOTTOM_AFTER_REPLACE;
    }
    
    @Override
    public BaseTypedIdTreeViewer getTreeViewer() {
        return treeViewer;
    }
    
    @Override
    public PMParameterContainerInstanceTO getSelectedParameterContainerInstance() {
        ISelection selection = treeViewer.getSelection();
        if (selection instanceof IStructuredSelection) {
            Object first = ((IStructuredSelection) selection).getFirstElement();
            if (first instanceof PMParameterContainerInstanceTO) {
                return (PMParameterContainerInstanceTO) first;
            }
        }
        return null;
    }
    
    @Override
    public void addExistingParameterContainers(final List<? extends ParameterContainerTO> toAdd) {
        AddParameterContainerController controller = new AddParameterContainerController();
        List<ParameterContainerTO> pooled = new ArrayList<ParameterContainerTO>();
        for (ParameterContainerTO add : toAdd) {
            // Each container goes through addToReferencePool, which can swap a plain container for
            // a PM copy; pooled keeps the results in input order.
            ParameterContainerTO added = addToReferencePool(add);
            pooled.add(added);
        }
        controller.append(getParameterSet(), pooled.toArray());
    }
    
    @Override
    public void addExistingParameters(final List<ParameterTO> toAdd, final boolean useDefaultValue)
            throws ExamException, RemoteException {
        // Nothing is added unless a container instance is selected.
        PMParameterContainerInstanceTO inst = getSelectedParameterContainerInstance();
        if (inst != null) {
            AddParameterController controller = new AddParameterController();
            // lade neue parameter frisch vom Server
            List<String> ids = new ArrayList<String>();
            for (ParameterTO p : toAdd) {
                ids.add(p.getId());
            }
            // add to reference pool
            List<PMParameterTO> pooled = new ArrayList<PMParameterTO>();
            // Parameters are loaded fresh from the server by id instead of using the passed
            // objects, and each is pooled before insertion into the selected instance.
            List<PMParameterTO> parameters = ExamServerRepo.INSTANCE.srv().param().getParameters(ids);
            for (PMParameterTO add : new ArrayList<PMParameterTO>(parameters)) {
                PMParameterTO added = addToReferencePool(add);
                pooled.add(added);
            }
            controller.insertAfterElements(inst, null, pooled.toArray());
        }
    }
    
    @Override
    public boolean contains(final ParameterContainerTO pc) {
        // True when the parameter set has an instance for the container.
        if (DataAccessor.getInstance(pc, getParameterSet()) != null) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean contains(final ParameterTO p) {
        // Checks the selected instance and gives false when no instance is selected.
        return contains(getSelectedParameterContainerInstance(), p);
    }
    
    @Override
    public boolean contains(final PMParameterContainerInstanceTO instance, final ParameterTO parameter) {
        if (instance != null) {
            for (PMParameterValueTO pv : instance.getParameterValues()) {
                // Compares by id: the parameter counts as contained when any value of the instance
                // refers to its id.
                if (pv.getParameterId().equals(parameter.getId())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public PMParameterContainerTO getSelectedParameterContainer() {
        PMParameterContainerInstanceTO inst = getSelectedParameterContainerInstance();
        if (inst == null) {
            return null;
        }
        // Resolves the container by id through the model context and gives null if it is missing
        // or not a PM container.
        ModelElementTO found = model.getContext().get(inst.getParameterContainerId());
        if (found instanceof PMParameterContainerTO) {
            return (PMParameterContainerTO) found;
        }
        return null;
    }
    
    @Override
    public CellEditor getActiveCellEditor() {
        return this.getActiveCellEditor(treeViewer);
    }
    
    @Override
    public <S extends ModelElementTO> S addToReferencePool(final S element) {
        // PM containers and every element that is not a container go straight to the pool; only
        // plain containers fall through to be rebuilt as PM containers below.
        if (element instanceof ParameterContainerTO) {
            if (element instanceof PMParameterContainerTO) {
                
                // wenn das Element bereits ein PM TO ist,
                // einfach direkt uebergeben
                return super.addToReferencePool(element);
            }
        }
        else {
            // ansonsten mit weitergeben (z.B. Parameter mit Settings)
            return super.addToReferencePool(element);
        }
        
        // kopiere die Attribute aus dem TO auf ein PM TO
        PMParameterContainerTO pmCont;
        // A plain ParameterClassTO becomes a PM class, and any other plain container becomes a PM
        // group.
        if (element instanceof ParameterClassTO) {
            pmCont = ParameterMeta.FACTORY.createPMParameterClassTO();
        }
        else {
            pmCont = ParameterMeta.FACTORY.createPMParameterGroupTO();
        }
        // Copies the icon stereotype, id, name, type and visibility onto the new PM container
        // before it is pooled.
        pmCont.setIconStereotypeId(element.getIconStereotypeId());
        pmCont.setId(element.getId());
        pmCont.setName(NameUtil.copy(element.getName()));
        pmCont.setType(element.getType());
        pmCont.setVisible(element.isVisible());
        
        return (S) super.addToReferencePool(pmCont);
    }
    
    @Override
    protected void selectParameterValue(final PMParameterValueTO pv) {
        if (pv != null) {
            treeViewer.setSelection(new StructuredSelection(pv));
        }
    }
    
    @Override
    protected void selectParameterContainer(final ParameterContainerTO pc) {
        if (pc != null) {
            // Selects the instance that represents the container; nothing is selected when the set
            // has none.
            PMParameterContainerInstanceTO instance = DataAccessor.getInstance(pc, getParameterSet());
            if (instance != null) {
                treeViewer.setSelection(new StructuredSelection(instance));
            }
        }
    }
    
    @Override
    public void addExistingParameterTables(final List<ParameterTableTO> toAdd) {
        AddParameterTableController controller = new AddParameterTableController();
        List<ParameterTableTO> pooled = new ArrayList<>();
        for (ParameterTableTO add : toAdd) {
            ParameterTableTO added = addToReferencePool(add);
            pooled.add(added);
        }
        controller.append(getParameterSet(), pooled.toArray());
    }
    
    @Override
    public boolean contains(final ParameterTableTO table) {
        return false;
    }
    
    @Override
    protected String getElementType() {
        // Gives the English display text of the parameter-set element kind.
        return EnumPresentationUtil.getEnglishText(ElementKind.PARAMETER_SET);
    }
}
