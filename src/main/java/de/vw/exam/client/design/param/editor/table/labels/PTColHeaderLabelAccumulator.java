/*
 * Puts labels on column header cells based on what the header data provider returns for each cell.
 * Parameter headers and classification dimension headers are marked as reorderable, and a
 * parameter that is not visible is also marked as a dead link. The execution order column and the
 * variant name column each get their own header label. The checks run in a fixed order and the
 * first match wins, so a cell gets labels from only one branch.
 */
package de.vw.exam.client.design.param.editor.table.labels;

import de.vw.exam.client.design.param.editor.table.dataprovider.ColumnHeaderDataProvider;
import de.vw.exam.shared.ws1.parameter.PTClassificationDimensionTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;

/**
 * label accumulator that puts information about the value at the cell into the label stack
 *
 */
public class PTColHeaderLabelAccumulator implements IConfigLabelAccumulator {

	private ColumnHeaderDataProvider headDataProvider;
	
	public static final String PAR = "Parameter";
	public static final String CLASS_DIM = "ClassificationDimension";
	public static final String EXEC_ORDER_HEADER = "ExecOrderHeader";
	public static final String VARIANT_NAME_HEADER = "VariantNameHeader";
	public static final String REORDER_HEADER_ALLOWED = "ReorderHeaderAllowed";
	public static final String DEADLINK_PARAMETER = "DeadLinkParameter";


	/**
	 * Constructor
	 * @param headerdataProvider head data provider
	 */
	public PTColHeaderLabelAccumulator(ColumnHeaderDataProvider headerdataProvider) {
		this.headDataProvider = headerdataProvider;

	}

	@Override
	public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {

		// The type of the cell value is tested before the column-type checks. A value that is
		// neither a parameter nor a classification dimension falls through to the execution order
		// and variant name checks, and if none of them match, no label is added.
		Object dataValue = headDataProvider.getDataValue(columnPosition, rowPosition);
		if(dataValue instanceof PTParameterTO){
			PTParameterTO parTO = (PTParameterTO) dataValue;
			configLabels.addLabel(PAR);
			configLabels.addLabel(REORDER_HEADER_ALLOWED);
			// An invisible parameter keeps its reorder label; the dead link label is added on top
			// of it.
			if(!parTO.isVisible()){
				configLabels.addLabel(DEADLINK_PARAMETER);
			}
		}else if(dataValue instanceof PTClassificationDimensionTO){
			configLabels.addLabel(CLASS_DIM);
			configLabels.addLabel(REORDER_HEADER_ALLOWED);
		}else if(headDataProvider.isExecOrderColumn(columnPosition)){
			configLabels.addLabel(EXEC_ORDER_HEADER);
		}else if(headDataProvider.isVariantNameColumn(columnPosition)){
			configLabels.addLabel(VARIANT_NAME_HEADER);
		}
	}
}
