package de.vw.exam.client.design.param.editor.table.tooltip;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.tooltip.NatTableContentTooltip;
import org.eclipse.swt.widgets.Event;

/**
 *
 * ParameterTable tooltip base class.<br>
 * Resolves the cell under the mouse and passes its column and row index to
 * {@link #getTextLocal(int, int, Event)}.
 *
 */
public abstract class PTBaseTooltip extends NatTableContentTooltip {


    public PTBaseTooltip(NatTable natTable, String... tooltipRegions) {
        super(natTable, tooltipRegions);
    }


    /**
     *
     * {@inheritDoc}
     *
     * @see org.eclipse.nebula.widgets.nattable.tooltip.NatTableContentTooltip#getText(org.eclipse.swt.widgets.Event)
     */
    @Override
    protected String getText(Event event) {
        // The mouse position is converted to a layer position here, which differs from the
        // underlying data index once columns are reordered, hidden or scrolled.
        final int colPos = natTable.getColumnPositionByX(event.x);
        final int rowPos = natTable.getRowPositionByY(event.y);
        final ILayerCell cell = natTable.getCellByPosition(colPos, rowPos);

        // A null cell means the pointer is outside any cell, so no tooltip is shown.
        if (cell == null) {
            return null;
        }

        // Subclasses receive data indexes, which stay stable regardless of scrolling or
        // reordering.
        final int col = cell.getColumnIndex();
        final int row = cell.getRowIndex();

        return getTextLocal(col, row, event);
    }


    protected abstract String getTextLocal(int col, int row, Event event);
}
