/*
 * Handles the end of a row drag by writing the new variant row order into the body data provider,
 * and reports the command as handled. Before reading the target, it aligns the drop edge with the
 * direction of the drag, measured from the start position kept by the row reorder layer.
 */
package de.vw.exam.client.design.param.editor.table.reorder.rows;

import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.reorder.RowReorderLayer;
import org.eclipse.nebula.widgets.nattable.reorder.command.RowReorderEndCommand;

public class PTRowReorderEndCommandHandler extends AbstractLayerCommandHandler<RowReorderEndCommand> {

	private DataLayer bodyDataLayer;
	private RowReorderLayer rowReorderLayer;

	public PTRowReorderEndCommandHandler(DataLayer bodyDataLayer, RowReorderLayer rowReorderLayer) {
		this.bodyDataLayer = bodyDataLayer;
		this.rowReorderLayer = rowReorderLayer;
	}

	@Override
	public Class<RowReorderEndCommand> getCommandClass() {
		return RowReorderEndCommand.class;
	}

	@Override
	protected boolean doCommand(RowReorderEndCommand command) {
		
		int toPos = command.getToRowPosition();
		int fromPos = rowReorderLayer.getReorderFromRowPosition();
		
		// Moving up forces the drop onto the top edge and moving down onto the bottom edge.
		// Toggling the edge can shift the target position, which is why it is read again below.
		if (toPos < fromPos && !command.isReorderToTopEdge()) {
			command.toggleCoordinateByEdge();
		}
		
		if (toPos > fromPos && command.isReorderToTopEdge()) {
			command.toggleCoordinateByEdge();
		}
		
		toPos = command.getToRowPosition();
		// Dropping a row onto its own position leaves the model untouched, but the command still
		// counts as handled.
		if (toPos == fromPos) {
			return true;			
		}
		
		// update the model
		((BodyDataProvider) bodyDataLayer.getDataProvider()).reorderVariantRowPosition(fromPos, toPos);
		return true;
	}
}
