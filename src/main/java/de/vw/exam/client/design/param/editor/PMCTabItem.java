/*
 * Shows one parameter container as a tab of the parameter manager editor. The tab is a tree with a
 * "Parameter Set" column followed by one column per distinct parameter that any parameter set
 * holds values for in that container. The constructor runs init, which builds the tree, the
 * columns, the providers and the comparator in that order. init then restores any saved
 * PMCTabItemState and registers the viewer with the editor's multi-viewer selection provider,
 * which dispose undoes. getTabItemState captures the sort, column order, widths and selection, so
 * a later tab can be rebuilt the same way.
 */
package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.param.dnd.ParamMngrDragSourceAdapter;
import de.vw.exam.client.design.param.dnd.ParamMngrDropTargetAdapter;
import de.vw.exam.client.design.param.editsupport.ParameterSetNameEditingSupport;
import de.vw.exam.client.design.param.editsupport.ParameterSetValueEditingSupport;
import de.vw.exam.client.design.param.provider.PMParameterSetContentProvider;
import de.vw.exam.client.design.param.provider.PMParameterSetLabelProvider;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.TreeViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class PMCTabItem extends CTabItem implements IPMCTabItem {

    /**
     * The container shown in this tab may be null. The tab is then titled "no child ParameterSet
     * found" and gets only the parameter set column.
     */
    private PMParameterContainerTO cls;

    private IParameterManagerEditor editor;
    private BaseTypedIdTreeViewer tv;

    /**
     * Holds the parameter value set by setSelection(PMParameterValueTO) or filled lazily by
     * getSelectedValue. A change of the tree selection alone does not clear it.
     */
    private PMParameterValueTO selectedPV;

    public PMCTabItem(CTabFolder parent, PMParameterContainerTO cls, IParameterManagerEditor editor,
            PMCTabItemState tabItemState) {
        super(parent, SWT.NONE);
        this.cls = cls;
        this.editor = editor;
        init(tabItemState);
    }

    /**
     * Asks the container's workbench adapter for its image descriptor; without a container there
     * is no image.
     */
    protected Image getTabItemImage() {
        if (cls == null) {
            return null;
        }

        IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(cls, IWorkbenchAdapter.class);
        return ImageHelper.getImage(adapter.getImageDescriptor(cls));
    }

    @Override
    public PMParameterContainerTO getPMParameterContainer() {
        return this.cls;
    }

    /**
     * Walks every parameter set of the editor's linked element and, for each container instance
     * belonging to this container, adds the parameter of each value. The id set keeps one column
     * per parameter id, in order of first appearance: if sets S1 and S2 both hold values for p1
     * and p2, the result is [p1, p2], not four entries.
     */
    private List<ParameterTO> getAllParametersForColumns() {
        List<ParameterTO> ret = new ArrayList<ParameterTO>();
        Set<String> ids = new HashSet<String>();

        if (this.cls == null) {
            return ret;
        }
        for (final PMParameterSetContentTO pset : this.editor.getLinkedElement().getParameterSets()) {
            for (final PMParameterContainerInstanceTO ci : pset.getParameterContainerInstances()) {
                if (ci.getParameterContainerId().equals(this.cls.getId())) {
                    for (final PMParameterValueTO pv : ci.getParameterValues()) {
                        // The context lookup can return null for an unknown id; such a value gets
                        // no column, since addNewColumn would fail on param.getName().
                        ParameterTO param = (ParameterTO) this.editor.getLinkedElement().getContext().get(pv.getParameterId());
                        if (param != null && ids.add(pv.getParameterId())) {
                            ret.add(param);
                        }
                    }
                }
            }
        }
        return ret;
    }

    protected void init(PMCTabItemState tabItemState) {
        String cName = "no child ParameterSet found";
        if (this.cls != null) {
            cName = this.cls.getName().getDisplayText();
        }
        setText(cName);
        setImage(getTabItemImage());

        List<ParameterTO> allParameters = getAllParametersForColumns();

        // One extra column holds the parameter set names at index 0, so three parameters give four
        // columns.
        int columnSize = allParameters.size() + 1;

        // A valid saved state makes createTree skip the default layout, so restored widths are
        // kept.
        Tree tree = createTree(columnSize, tabItemState);

        setControl(tree);

        this.tv = new BaseTypedIdTreeViewer(tree);

        ParameterSetComparator comparator = new ParameterSetComparator();

        // Builds column 0 and one column per parameter. With a valid saved state it also restores
        // the sort column, order and widths into the same comparator that is installed below.
        createColumns(allParameters, columnSize, tree, comparator, tabItemState);

        tv.setContentProvider(new PMParameterSetContentProvider(this.editor, this.cls));
        tv.setLabelProvider(new PMParameterSetLabelProvider(this));
        tv.setInput(this.editor.getLinkedElement());

        // The comparator is installed after the input; JFace re-sorts on setComparator, so the
        // rows appear in the restored order.
        tv.setComparator(comparator);

        // The saved state keeps only the first selected tree path, so at most one row is
        // reselected.
        if (tabItemState != null && tabItemState.getSelection() != null) {
            tv.setSelection(new TreeSelection(tabItemState.getSelection()));
        }

        TreeViewerFocusCellManager focusCellManager = new TreeViewerFocusCellManager(tv, new FocusCellHighlighter(tv) {
        });

        ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(tv);

        // -1 has every bit set, so every feature flag the editor tests for is on.
        TreeViewerEditor.create(tv, focusCellManager, actSupport, -1);

        // The drag and drop adapters are constructed for this tab, and no reference to them is
        // kept.
        new ParamMngrDropTargetAdapter(this);
        new ParamMngrDragSourceAdapter(this);

        this.editor.hookContextMenu(tv);
        // Every selection change in this tab is passed to the editor as the list of selected
        // parameter sets, with group rows left out.
        this.tv.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                getEditor().synchronizeSelection(getSelected());
            }
        });

        this.tv.getTree().pack();
        // Registration is optional: without a multi-viewer selection provider the tab still works,
        // and dispose checks for the same case.
        if (this.editor.getMultiViewerSelProvider() != null) {
            this.editor.getMultiViewerSelProvider().addViewer(this.tv);
        }
    }

    /**
     * Restoring maps columns by header text. For each created column i, columnOrder[savedPosition]
     * = i. If the state saved "A" at position 0 and "Parameter Set" at 1, then i=0 gives
     * columnOrder[1]=0 and i=1 gives columnOrder[0]=1, so A is shown first. The saved sort
     * column's index and direction reinit the comparator. valid(columnSize) checks the count, and
     * every header must be a name the state holds.
     */
    private void createColumns(List<ParameterTO> allParameters, int columnSize, Tree tree,
            ParameterSetComparator comparator, PMCTabItemState tabItemState) {
        TreeViewerColumn parameterSetColumn = addParameterSetColumn(comparator);

        for (int columnIndex = 1; columnIndex < columnSize; columnIndex++) {
            addNewColumn(comparator, columnIndex, allParameters.get(columnIndex - 1));
        }

        // By default the rows sort by the parameter set column, ascending, which is how a new
        // comparator starts.
        tree.setSortDirection(comparator.getDirection());
        tree.setSortColumn(parameterSetColumn.getColumn());

        if (tabItemState != null && tabItemState.valid(columnSize)) {
            int[] columnOrder = tree.getColumnOrder();
            for (int i = 0; i < tree.getColumnCount(); i++) {
                TreeColumn treeColumn = tree.getColumn(i);

                String column = treeColumn.getText();

                if (tabItemState.getSortColumn().equals(treeColumn.getText())) {
                    tree.setSortColumn(treeColumn);
                    comparator.reinit(i, tabItemState.getSortOrder());
                    tree.setSortDirection(comparator.getDirection());
                }

                columnOrder[tabItemState.getColumnIndex(column)] = i;

                int width = tabItemState.getColumnWidth(column);
                treeColumn.setWidth(width);
            }
            tree.setColumnOrder(columnOrder);
        }
    }

    /**
     * Clicking this header sorts by index 0, and names are editable only when the editor is
     * writable.
     */
    private TreeViewerColumn addParameterSetColumn(ParameterSetComparator comparator) {
        final TreeViewerColumn col = new TreeViewerColumn(tv, SWT.NONE);
        col.getColumn().setText("Parameter Set");
        col.getColumn().setMoveable(true);
        col.getColumn().addSelectionListener(getColumnSelectionListener(tv, comparator, col.getColumn(), 0));
        if (this.editor.isWritable()) {
            col.setEditingSupport(new ParameterSetNameEditingSupport(tv, this.editor));
        }

        return col;
    }

    /**
     * Each parameter column keeps its ParameterTO as widget data, which foundColumn,
     * getParametersInColumns and getParameterByColumnIndex read back. Value editing is attached
     * whether or not the editor is writable. columnIndex is the index the comparator sorts by when
     * this header is clicked.
     */
    @Override
    public void addNewColumn(ParameterSetComparator comparator, int columnIndex, ParameterTO param) {
        String pName = param.getName().getDisplayText();
        final TreeViewerColumn column = new TreeViewerColumn(tv, SWT.NONE);
        column.getColumn().setText(pName);
        column.getColumn().setData(param);
        ParameterSetValueEditingSupport editingSupport = new ParameterSetValueEditingSupport(tv, this.editor, this.cls,
                param);
        column.setEditingSupport(editingSupport);
        column.getColumn().setMoveable(true);
        column.getColumn().addSelectionListener(
                getColumnSelectionListener(tv, comparator, column.getColumn(), columnIndex));
    }

    /**
     * Returns false and adds nothing for a null parameter, a tab without a container, or a
     * parameter that already has a column; returns true once a column is appended.
     */
    @Override
    public boolean addNewColumn(ParameterTO p) {
        if (p == null) {
            return false;
        }

        if (this.cls == null) {
            return false;
        }

        if (foundColumn(p)) {
            return false;
        }

        // The index equals the current column count, so the new column is appended last. It sorts
        // with the viewer's comparator, as the other columns do.
        addNewColumn((ParameterSetComparator) this.tv.getComparator(), this.tv.getTree().getColumnCount(), p);

        return true;
    }

    @Override
    public boolean foundColumn(ParameterTO test) {
        if (test == null) {
            return false;
        }

        for (final TreeColumn col : this.tv.getTree().getColumns()) {
            if (test.equals(col.getData())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void refreshLabelProvider() {
        this.tv.setLabelProvider(this.tv.getLabelProvider());

        for (final TreeColumn col : this.tv.getTree().getColumns()) {
            col.pack();
        }
    }

    /**
     * colNum sizes the default layout. The layout is applied only when there is no saved state
     * valid for that column count, so restored widths are not overridden.
     */
    protected Tree createTree(int colNum, PMCTabItemState tabItemState) {
        Tree tree = new Tree(this.editor.getTabFolder(), SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION) {
            // SWT rejects subclasses of its widgets unless checkSubclass is overridden.
            @Override
            protected void checkSubclass() {
            }

            private int lastShowedIdx = -1;

            // indexOf gives the item's position among the top-level items, and a second request
            // for the same position returns at once instead of scrolling. A nested item gives -1,
            // which resets the stored position, so the next call always scrolls.
            @Override
            public void showItem(TreeItem item) {
                final int idx = indexOf(item);
                if (lastShowedIdx != -1 && idx == lastShowedIdx) {
                    return;
                }
                lastShowedIdx = idx;

                super.showItem(item);
            }
        };

        if (tabItemState == null || !tabItemState.valid(colNum)) {
            TableLayout layout = new TableLayout();
            for (int n = 0; n < colNum; n++) {
                // Each column gets weight 20 with a minimum of 100 pixels and stays resizable, so
                // all columns share the width equally.
                layout.addColumnData(new ColumnWeightData(20, 100, true));
            }
            tree.setLayout(layout);
        }

        tree.setLinesVisible(true);
        tree.setHeaderVisible(true);
        return tree;
    }

    /**
     * The viewer is removed from the shared selection provider before the widget goes away,
     * mirroring the registration in init.
     */
    @Override
    public void dispose() {
        if (this.editor.getMultiViewerSelProvider() != null) {
            this.editor.getMultiViewerSelProvider().removeViewer(this.tv);
        }
        super.dispose();
    }

    /**
     * Clicking a header calls setColumn. Clicking the current sort column flips its direction, and
     * any other column becomes the sort column, ascending. The tree's sort indicator is updated to
     * match, and refresh re-sorts the rows.
     */
    private static SelectionListener getColumnSelectionListener(final TreeViewer viewer,
            final ParameterSetComparator comparator, final TreeColumn column, final int index) {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                comparator.setColumn(index);
                int dir = comparator.getDirection();
                viewer.getTree().setSortDirection(dir);
                viewer.getTree().setSortColumn(column);
                viewer.refresh();
            }
        };
    }

    /**
     * With grouping by package, all nodes are expanded after the refresh.
     */
    @Override
    public void refresh() {
        this.tv.refresh();
        if (this.editor.groupByPackage()) {
            this.tv.expandAll();
        }
    }

    @Override
    public void refresh(PMParameterSetContentTO ps) {
        this.tv.refresh(ps);
    }

    @Override
    public void refresh(PMParameterValueTO pv) {
        PMParameterSetContentTO ps = getParameterSetByValue(pv);
        if (ps != null) {
            refresh(ps);
        }
    }

    /**
     * Searches the parameter sets shown in the tree, first to last, for the one whose values in
     * this container contain pv. Returns null when pv is null or no shown set holds it.
     */
    public PMParameterSetContentTO getParameterSetByValue(PMParameterValueTO pv) {
        if (pv == null) {
            return null;
        }

        for (PMParameterSetContentTO ps : getParameterSetContents()) {
            EList<PMParameterValueTO> values = DataAccessor.getValues(this.cls, ps);
            if (values.contains(pv)) {
                return ps;
            }
        }
        return null;
    }

    @Override
    public List<PMParameterSetContentTO> getParameterSetContents() {
        TreeItem[] items = this.tv.getTree().getItems();
        List<PMParameterSetContentTO> ret = new ArrayList<PMParameterSetContentTO>();
        collectParameterSets(items, ret);
        return ret;
    }

    /**
     * Items holding a String are group rows and are searched recursively; items with any other
     * data are skipped.
     */
    private static void collectParameterSets(TreeItem[] items, List<PMParameterSetContentTO> collect) {
        if (items == null) {
            return;
        }

        for (TreeItem item : items) {
            if (item.getData() instanceof PMParameterSetContentTO) {
                collect.add((PMParameterSetContentTO) item.getData());
            } else if (item.getData() instanceof String) {
                collectParameterSets(item.getItems(), collect);
            }
        }
    }

    @Override
    public List<PMParameterSetContentTO> getSelected() {
        List<PMParameterSetContentTO> ret = new ArrayList<PMParameterSetContentTO>();
        IStructuredSelection sel = getViewerSelection();

        for (Object obj : sel.toList()) {
            if (obj instanceof PMParameterSetContentTO) {
                ret.add((PMParameterSetContentTO) obj);
            }
        }
        return ret;
    }

    @Override
    public IStructuredSelection getViewerSelection() {
        return (IStructuredSelection) this.tv.getSelection();
    }

    @Override
    public boolean isEmpty() {
        List<PMParameterSetContentTO> content = getParameterSetContents();
        if (content == null || content.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public IParameterManagerEditor getEditor() {
        return this.editor;
    }

    @Override
    public List<ParameterTO> getParametersInColumns() {
        List<ParameterTO> ret = new ArrayList<ParameterTO>();
        for (TreeColumn tc : this.tv.getTree().getColumns()) {
            Object data = tc.getData();
            if (data instanceof ParameterTO) {
                ret.add((ParameterTO) data);
            }
        }
        return ret;
    }

    @Override
    public ParameterTO getParameterByColumnIndex(int colIdx) {
        TreeColumn column = this.tv.getTree().getColumn(colIdx);
        Object data = column.getData();
        if (data instanceof ParameterTO) {
            return (ParameterTO) data;
        }
        return null;
    }

    @Override
    public void setSelection(PMParameterValueTO pv) {
        this.selectedPV = pv;
        PMParameterSetContentTO ps = getParameterSetByValue(pv);
        if (ps != null) {
            setSelection(Arrays.asList(new PMParameterSetContentTO[] { ps }));
        }
    }

    @Override
    public void setSelection(List<PMParameterSetContentTO> psList) {
        IStructuredSelection selToSet = null;
        PMParameterSetContentTO[] expected = null;
        PMParameterSetContentTO[] current = null;

        if (psList == null) {
            selToSet = new StructuredSelection();
            expected = new PMParameterSetContentTO[0];
        } else {
            selToSet = new StructuredSelection(psList);
            expected = psList.toArray(new PMParameterSetContentTO[0]);
        }

        IStructuredSelection selectedSelection = (IStructuredSelection) this.tv.getSelection();
        List<PMParameterSetContentTO> selectedSelectionAsList = new ArrayList<PMParameterSetContentTO>();
        Iterator<Object> it = selectedSelection.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof PMParameterSetContentTO) {
                selectedSelectionAsList.add((PMParameterSetContentTO) o);
            }
        }
        current = selectedSelectionAsList.toArray(new PMParameterSetContentTO[0]);
        Arrays.sort(expected, new ContentComparator());
        Arrays.sort(current, new ContentComparator());

        if (expected.length != current.length) {
            this.tv.setSelection(selToSet);
            return;
        }
        for (int x = 0; x < expected.length; x++) {
            if (!expected[x].equals(current[x])) {
                this.tv.setSelection(selToSet);
                return;
            }
        }
    }

    @Override
    public PMParameterValueTO getSelectedValue() {
        if (this.selectedPV == null) {
            if (getSelected() != null && !getSelected().isEmpty()) {
                EList<PMParameterValueTO> values = DataAccessor.getValues(this.cls, getSelected().get(0));
                if (values != null && !values.isEmpty()) {
                    this.selectedPV = values.get(0);
                }
            }
        }

        return this.selectedPV;
    }

    @Override
    public CellEditor getActiveCellEditor() {
        return getEditor().getActiveCellEditor(this.tv);
    }

    @Override
    public BaseTypedIdTreeViewer getStructureViewer() {
        return this.tv;
    }

    @Override
    public List<PMParameterValueTO> getAllValues() {
        List<PMParameterValueTO> ret = new ArrayList<PMParameterValueTO>();
        List<PMParameterSetContentTO> psContents = getParameterSetContents();
        if (psContents != null) {
            for (PMParameterSetContentTO ps : psContents) {
                EList<PMParameterValueTO> values = DataAccessor.getValues(this.cls, ps);
                ret.addAll(values);
            }
        } else {
            return ret;
        }
        return ret;
    }

    /**
     * Records the sort column text and direction, the first selected path, and each column by
     * header text in display order, so addColumn numbers them 0, 1, 2 by position. A display order
     * of [2, 0, 1] stores column 2 at position 0. Any column of width 0 makes the whole state
     * null, so a later init with it falls back to the default layout.
     */
    public PMCTabItemState getTabItemState() {
        ISelection selection = this.tv.getSelection();
        TreePath treePath = null;
        if (selection instanceof TreeSelection) {
            TreeSelection treeSelection = (TreeSelection) selection;
            TreePath[] paths = treeSelection.getPaths();
            if (paths != null && paths.length > 0) {
                treePath = paths[0];
            }
        }
        Tree tree = this.tv.getTree();
        PMCTabItemState tempTabItemState = new PMCTabItemState(tree.getSortColumn().getText(), tree.getSortDirection(),
                treePath);

        for (int columnNumber : tree.getColumnOrder()) {
            TreeColumn column = tree.getColumn(columnNumber);
            tempTabItemState.addColumn(column.getText());
            if (column.getWidth() == 0) {
                return null;
            }
            tempTabItemState.addColumnWidth(column.getText(), column.getWidth());
        }

        return tempTabItemState;
    }
}
