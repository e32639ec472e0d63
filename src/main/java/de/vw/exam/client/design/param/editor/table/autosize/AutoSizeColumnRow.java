package de.vw.exam.client.design.param.editor.table.autosize;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.painter.IOverlayPainter;
import org.eclipse.nebula.widgets.nattable.resize.command.AutoResizeColumnsCommand;
import org.eclipse.swt.graphics.GC;

/**
 * Fits the columns of the table to their contents (at most {@code PTAutoResizeColumnCommandHandler}'s
 * maximum width) when it is painted the first time and after each {@link #autoSize()}. An overlay
 * painter, because auto-sizing measures the texts and needs a table that is laid out.
 */
public class AutoSizeColumnRow implements IOverlayPainter {

    private final NatTable natTable;

    /**
     * Starts pending so the first paint fits the columns.
     */
    private boolean pending = true;

    public AutoSizeColumnRow(NatTable natTable) {
        this.natTable = natTable;
    }

    /** Fits the columns again at the next paint. */
    public void autoSize() {
        pending = true;
        if (!natTable.isDisposed()) {
            // The redraw leads to paintOverlay, which does the fitting. A disposed table is not
            // redrawn.
            natTable.redraw();
        }
    }

    @Override
    public void paintOverlay(GC gc, ILayer layer) {
        // An empty table keeps the request pending until columns appear.
        if (!pending || natTable.getColumnCount() == 0) {
            return;
        }
        // Cleared before the command, because the resize repaints the table and would otherwise
        // fit the columns again on every paint.
        pending = false;
        int[] positions = new int[natTable.getColumnCount()];
        for (int i = 0; i < positions.length; i++) {
            // Covers every column position of the whole grid, from 0 to count - 1.
            positions[i] = i;
        }
        natTable.doCommand(new AutoResizeColumnsCommand(natTable, false, positions));
    }
}
