package de.vw.exam.client.design.param.editor.table.reorder.rows;

import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.reorder.action.RowReorderDragMode;

public class PTRowReorderDragMode extends RowReorderDragMode {

	@Override
	public boolean isValidTargetRowPosition(ILayer natLayer, int dragFromGridRowPosition, int dragToGridRowPosition) {
		// The base class check must pass first; this override only ever narrows the allowed
		// targets.
		boolean superResult = super.isValidTargetRowPosition(natLayer, dragFromGridRowPosition, dragToGridRowPosition);
		if (superResult) {
			// is target position is the row that doesnt't really exists in the table
			// we can allow it to be moved below the last existent row
			if (dragToGridRowPosition >= natLayer.getRowCount()) {
				return true;
			}
			
			// The label is read in column 0, so only the first column decides whether a row may
			// receive a drop.
			LabelStack configLabels = natLayer.getConfigLabelsByPosition(0, dragToGridRowPosition);
			return configLabels.hasLabel("ReorderHeaderAllowed");
		}
		
		return superResult;
	}
}
