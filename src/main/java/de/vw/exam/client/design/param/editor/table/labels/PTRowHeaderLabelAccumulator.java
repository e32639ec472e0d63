package de.vw.exam.client.design.param.editor.table.labels;

import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;

/**
 * label accumulator that puts information about the value at the cell into the label stack
 *
 */
public class PTRowHeaderLabelAccumulator implements IConfigLabelAccumulator {

	private BodyDataProvider bodyDataProvider;
	
	/**
	 * Same string as PTColHeaderLabelAccumulator.REORDER_HEADER_ALLOWED, so configuration
	 * registered for that label applies to row headers too.
	 */
	public static final String REORDER_HEADER_ALLOWED = "ReorderHeaderAllowed";

	
	/**
	 * Constructor
	 * @param bodyDataProvider data provider
	 */
	public PTRowHeaderLabelAccumulator(BodyDataProvider bodyDataProvider) {
		this.bodyDataProvider = bodyDataProvider;

	}

	@Override
	public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {

		// The default variant row never gets the reorder label, so it cannot be moved.
		if(!bodyDataProvider.isDefaultVariant(rowPosition)){
			configLabels.addLabel(REORDER_HEADER_ALLOWED);
		}
	}
}
