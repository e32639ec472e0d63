package de.vw.exam.client.design.param.editor.table;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterGroupTO;
import de.vw.exam.shared.ws1.base.ParameterTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Takes parameter groups and parameters dragged onto the table (from the toolbox or a browser)
 * and adds them through the {@link ParTableController} before the column they are dropped on.
 */
public class PTParameterDropTargetListener extends DropTargetAdapter {

    private final NatTable natTable;

    private final DataLayer bodyDataLayer;

    private final ParameterTableEditor editor;

    public PTParameterDropTargetListener(NatTable natTable, DataLayer bodyDataLayer, ParameterTableEditor editor) {
        this.natTable = natTable;
        this.bodyDataLayer = bodyDataLayer;
        this.editor = editor;
    }

    @Override
    public void dragEnter(DropTargetEvent event) {
        // Entering uses the same check as moving, so the cursor reflects the selection at once.
        dragOver(event);
    }

    @Override
    public void dragOver(DropTargetEvent event) {
        // Only a selection made entirely of parameters and groups can be dropped, as a move.
        event.detail = getDroppedElements().isEmpty() ? DND.DROP_NONE : DND.DROP_MOVE;
    }

    @Override
    public void drop(DropTargetEvent event) {
        List<ModelElementTO> elements = getDroppedElements();
        if (elements.isEmpty()) {
            event.detail = DND.DROP_NONE;
            return;
        }
        // The event coordinates are relative to the display. They are converted to the table's own
        // before looking up the column.
        Point point = natTable.toControl(event.x, event.y);
        // The column position under the pointer is converted to a body data index, so reordering,
        // scrolling and hiding do not shift the target. Headers or no column give a negative
        // index.
        int colIndex = LayerUtil.convertColumnPosition(natTable, natTable.getColumnPositionByX(point.x), bodyDataLayer);
        // behind the last column or outside the table: before the first one
        editor.getParTableController().addParameters(elements, Math.max(colIndex, 0));
    }

    /** The parameter groups and parameters of the dragged selection; empty when it holds anything else. */
    static List<ModelElementTO> getDroppedElements() {
        List<ModelElementTO> result = new ArrayList<>();
        ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
        // A null or unstructured selection yields the empty list.
        if (!(selection instanceof IStructuredSelection)) {
            return result;
        }
        for (Object element : ((IStructuredSelection) selection).toList()) {
            if (!(element instanceof ParameterTO) && !(element instanceof ParameterGroupTO)) {
                // A single foreign element rejects the whole selection.
                return new ArrayList<>();
            }
            result.add((ModelElementTO) element);
        }
        return result;
    }
}
