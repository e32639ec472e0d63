/*
 * Puts labels on column group header cells according to the parameter behind the column. The cell
 * position is first converted from the group header layer to the column header data layer, so the
 * value lookup reads the matching underlying column. A parameter column is marked as reorderable
 * and then tagged either as a dead link group or as an ordinary parameter container, depending on
 * the name text of its group. A cell whose value is not a parameter gets no label.
 */
package de.vw.exam.client.design.param.editor.table.labels;

import de.vw.exam.client.design.param.editor.table.dataprovider.ColumnHeaderDataProvider;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;

import org.eclipse.nebula.widgets.nattable.group.ColumnGroupHeaderLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;

/**
 * label accumulator that puts information about the value at the cell into the label stack
 *
 */
public class PTGroupHeaderLabelAccumulator implements IConfigLabelAccumulator {

	/**
	 * Compared with equals, so only this exact, case-sensitive name text selects the dead link
	 * label.
	 */
	private static final String DEADLINK_PARAMETER_GROUP_NAME = "Deadlink Parameters";
	private ColumnHeaderDataProvider headDataProvider;
	public static final String PAR_CONTAINER = "ParameterContainer";
	public static final String DEADLINK_PARAMETER_GROUP = "DeadLinkParameterGroup";
	private ColumnGroupHeaderLayer colGroupHeaderLayer;
	private DataLayer colHeadDataLayer;

	/**
	 * @param colGroupHeaderLayer the col group layer
	 * @param colHeadDataLayer the col data layer
	 */
	public PTGroupHeaderLabelAccumulator(ColumnGroupHeaderLayer colGroupHeaderLayer, DataLayer colHeadDataLayer) {
		this.colGroupHeaderLayer = colGroupHeaderLayer;
		this.colHeadDataLayer = colHeadDataLayer;
		// The data layer's provider must be a ColumnHeaderDataProvider, otherwise construction
		// fails with a ClassCastException.
		this.headDataProvider = (ColumnHeaderDataProvider) colHeadDataLayer.getDataProvider();
	}

	@Override
	public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
		// After columns are reordered or hidden, a group header position can differ from the data
		// layer column, so reading the provider without this conversion could return another
		// column's parameter.
		int colIndex = LayerUtil.convertColumnPosition(colGroupHeaderLayer, columnPosition, colHeadDataLayer);
		Object dataValue = headDataProvider.getDataValue(colIndex, rowPosition);
		if(dataValue instanceof PTParameterTO){
			PTParameterTO parTO = (PTParameterTO) dataValue;
			configLabels.addLabel(PTColHeaderLabelAccumulator.REORDER_HEADER_ALLOWED);
			// A parameter column must have a non-null group; a null name text is still handled,
			// because equals is called on the constant.
			String groupName = parTO.getGroup().getNameText();
			if(DEADLINK_PARAMETER_GROUP_NAME.equals(groupName)){
				configLabels.addLabel(DEADLINK_PARAMETER_GROUP);
			}else{
				configLabels.addLabel(PAR_CONTAINER);
			}
		}
	}
}
