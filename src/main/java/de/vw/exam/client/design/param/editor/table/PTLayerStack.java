/*
 * Assembles the NatTable layer stack of the parameter table and keeps its main layers in public
 * fields for the editor to configure. Body data passes upward through column reorder, column group
 * reorder, row reorder, group expand/collapse, selection and viewport layers, with a composite
 * freeze layer on top. The column and row headers depend on the freeze and selection layers, so
 * scrolling, frozen columns and selection line up with the body.
 */
package de.vw.exam.client.design.param.editor.table;

import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;
import de.vw.exam.client.design.param.editor.table.dataprovider.ColumnHeaderDataProvider;
import de.vw.exam.client.design.param.editor.table.sorting.PTSortModel;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.freeze.CompositeFreezeLayer;
import org.eclipse.nebula.widgets.nattable.freeze.FreezeLayer;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupExpandCollapseLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupReorderLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.reorder.ColumnReorderLayer;
import org.eclipse.nebula.widgets.nattable.reorder.RowReorderLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

/**
 * The grid of the parameter table: the body (data, column and row reorder, column groups,
 * selection, viewport and the freeze of the leading columns), the column header under the sort and
 * column group headers, the row header and the corner. The reorder, sort, selection and group
 * header layers are built without their default configurations: the editor adds the PT ones, and
 * the grid gets {@code PTGridLayerConfiguration}.
 */
public class PTLayerStack extends GridLayer {

    public final DataLayer bodyDataLayer;
    public final ColumnReorderLayer colReorderLayer;
    public final ColumnGroupReorderLayer colGrpReorderLayer;
    public final RowReorderLayer rowReorderLayer;
    public final SelectionLayer selectionLayer;
    public final CompositeFreezeLayer compositeFreezeLayer;
    public final DataLayer colHeadDataLayer;
    public final SortHeaderLayer<?> sortHeaderLayer;
    public final ColumnGroupHeaderLayer colGroupHeaderLayer;
    public final DataLayer rowHeaderDataLayer;

    public PTLayerStack(BodyDataProvider bodyDataProvider, ColumnHeaderDataProvider colHeadDataProvider,
            PTSortModel<?> sortModel, ColumnGroupModel colGroupModel) {
        // The grid layer is built without its default configuration.
        super(false);
        bodyDataLayer = new DataLayer(bodyDataProvider);
        colReorderLayer = new ColumnReorderLayer(bodyDataLayer, false);
        colGrpReorderLayer = new ColumnGroupReorderLayer(colReorderLayer, colGroupModel);
        rowReorderLayer = new RowReorderLayer(colGrpReorderLayer, false);
        // Sits below selection and viewport, so columns of a collapsed group are already hidden
        // from every layer above it.
        ColumnGroupExpandCollapseLayer expandCollapseLayer = new ColumnGroupExpandCollapseLayer(rowReorderLayer, colGroupModel);
        selectionLayer = new SelectionLayer(expandCollapseLayer, false);
        // A local only; the composite freeze layer takes it over.
        ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);
        // The freeze layer and the viewport both sit on the selection layer; the composite joins
        // them, so the leading columns stay fixed while the rest scrolls.
        compositeFreezeLayer = new CompositeFreezeLayer(new FreezeLayer(selectionLayer), viewportLayer, selectionLayer);

        colHeadDataLayer = new DataLayer(colHeadDataProvider);
        // Uses the composite freeze layer for horizontal positions, so header cells follow
        // scrolling and freezing, and the selection layer so selected columns are highlighted.
        ColumnHeaderLayer colHeaderLayer = new ColumnHeaderLayer(colHeadDataLayer, compositeFreezeLayer, selectionLayer);
        // Shares the sort model that the model listener clears when variants are added or removed.
        sortHeaderLayer = new SortHeaderLayer<>(colHeaderLayer, sortModel, false);
        // Stacked on the sort header, so the column header region shows the group row above the
        // sortable column headers.
        colGroupHeaderLayer = new ColumnGroupHeaderLayer(sortHeaderLayer, selectionLayer, colGroupModel, false);

        IDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider);
        // Row header column fixed at 40 pixels wide, with NatTable's default row height.
        rowHeaderDataLayer = new DataLayer(rowHeaderDataProvider, 40, DataLayer.DEFAULT_ROW_HEIGHT);
        RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, compositeFreezeLayer, selectionLayer);

        // The corner takes its width from the row header and its height from the column group
        // header.
        CornerLayer cornerLayer = new CornerLayer(
                new DataLayer(new DefaultCornerDataProvider(colHeadDataProvider, rowHeaderDataProvider)),
                rowHeaderLayer, colGroupHeaderLayer);

        // These four layers fill the grid's body, column header, row header and corner regions.
        setBodyLayer(compositeFreezeLayer);
        setColumnHeaderLayer(colGroupHeaderLayer);
        setRowHeaderLayer(rowHeaderLayer);
        setCornerLayer(cornerLayer);
    }
}
