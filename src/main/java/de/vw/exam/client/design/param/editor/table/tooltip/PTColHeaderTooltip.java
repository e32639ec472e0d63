package de.vw.exam.client.design.param.editor.table.tooltip;

import de.vw.exam.client.design.param.editor.table.dataprovider.ColumnHeaderDataProvider;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.swt.widgets.Event;

/**
 *
 * Column header tooltip.<br>
 * It displays the FSN of ParamGroup (row 0) or parameter (row 1)
 *
 */
public class PTColHeaderTooltip extends PTBaseTooltip {

	private ColumnHeaderDataProvider dataProvider;


	/**
	 * @param natTable
	 * @param colHeadDataLayer The column header data layer; its data provider must be a ColumnHeaderDataProvider.
	 * @param tooltipRegions
	 */
	public PTColHeaderTooltip(NatTable natTable, DataLayer colHeadDataLayer,
			String... tooltipRegions) {

		super(natTable, tooltipRegions);

		// The cast fails at construction if the layer has any other data provider.
		this.dataProvider = (ColumnHeaderDataProvider) colHeadDataLayer.getDataProvider();
	}


	/**
	 *
	 *
	 * {@inheritDoc}
	 *
	 * @see de.vw.exam.client.design.param.editor.table.tooltip.PTBaseTooltip#getTextLocal(int, int, org.eclipse.swt.widgets.Event)
	 */
	@Override
	protected String getTextLocal(int col, int row,	Event event) {

		// The row position is used instead of the row index, because the header rows are counted
		// by position: 0 is the group row and 1 is the parameter row.
		final int rowPos = natTable.getRowPositionByY(event.y);

		final PTParameterTO parTO = this.dataProvider.getColumnObject(col);

		if (parTO == null) {
			return null;
		}


		String fsn = null;
		if (rowPos == 0) {
			// The TO must have a group, otherwise hovering over the group row throws
			// NullPointerException.
			fsn = parTO.getGroup().getFullScopedName();
		} else if (rowPos == 1) {
			fsn = parTO.getFullScopedName();
		}

		// Any other header row, or an empty name, gives no tooltip.
		if (StringUtil.isEmpty(fsn)) {
			return null;
		}

		return fsn;
	}
}
