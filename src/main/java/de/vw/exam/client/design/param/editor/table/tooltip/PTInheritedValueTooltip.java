package de.vw.exam.client.design.param.editor.table.tooltip;

import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import java.text.MessageFormat;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.swt.widgets.Event;

/**
 *
 * Tooltip for inherited values or variants.<br>
 *
 */
public class PTInheritedValueTooltip extends PTBaseTooltip {

	private static final String TOOLTIP_VALUE_INHERITED = "Inherited value ({0}) is defined in ParameterTable: {1}";
	private static final String TOOLTIP_EXEC_ORDER_INHERITED = "Inherited value: {0}";
	private static final String TOOLTIP_VARIANT = "Variant is defined in ParameterTable: {0}";

	private BodyDataProvider dataProvider;


	/**
	 * @param natTable
	 * @param bodyDataLayer The body data layer; its data provider must be a BodyDataProvider.
	 * @param tooltipRegions
	 */
	public PTInheritedValueTooltip(NatTable natTable, DataLayer bodyDataLayer,
			String... tooltipRegions) {

		super(natTable, tooltipRegions);

		// The cast fails at construction if the layer has any other data provider.
		this.dataProvider = (BodyDataProvider) bodyDataLayer.getDataProvider();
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
		// The execution order and variant name columns describe the whole row's variant. Parameter
		// columns describe a single cell value. All other columns get no tooltip.
		if (this.dataProvider.isExecOrderColumn(col) || this.dataProvider.isVariantNameColumn(col)) {
			return getExecOrderVariantTooltip(col, row);
		} else if (this.dataProvider.isParameterColumn(col)) {
			return getParValueTooltip(col, row);
		}


		return null;
	}


	/**
	 * Tooltip for a parameter value cell with an inherited value.
	 *
	 * @param col The column index.
	 * @param row The row index.
	 * @return The tooltip text, or null if the value is not inherited.
	 */
	private String getParValueTooltip(int col, int row) {
		final PTParameterValueTO parValueTO = this.dataProvider.getParValueTO(col, row);
		if (parValueTO == null) {
			return null;
		}

		// The FSN is not checked, so MessageFormat renders a null value as "null".
		final String parTableFSN = parValueTO.getInheritedParameterTableFSN();
		String inheritedValueStr = "";
		// A value counts as inherited only when getInheritedValue is non-null. Without it there is
		// no tooltip, even if an FSN is set.
		if (parValueTO.getInheritedValue() != null) {
			inheritedValueStr = parValueTO.getInheritedValue().getDisplayText();
			return MessageFormat.format(TOOLTIP_VALUE_INHERITED, inheritedValueStr, parTableFSN);
		}


		return null;
	}


	/**
	 * Tooltip for the execution order or variant name cell of an inherited variant.
	 *
	 * @param col The column index.
	 * @param row The row index.
	 * @return The tooltip text, or null if the variant is not inherited.
	 */
	private String getExecOrderVariantTooltip(int col, int row) {
		// The variant is looked up by row alone, so the column does not matter here.
		final PTParameterVariantTO variantTO = this.dataProvider.getVariantTO(row);
		if (variantTO == null) {
			return null;
		}

		final String parTableFSN = variantTO.getInheritedParameterTableFSN();
		// A variant without a source table FSN is local, so it gets no tooltip.
		if (parTableFSN == null || parTableFSN.isEmpty()) {
			return null;
		}

		// The empty default means the execution order tooltip still appears, with blank content,
		// when no inherited order is set.
		String inheritedValueStr = "";
		if (this.dataProvider.isExecOrderColumn(col)) {
			if (variantTO.getExecutionOrderInherited() != null) {
				inheritedValueStr = variantTO.getExecutionOrderInherited().toString();
			}
			return MessageFormat.format(TOOLTIP_EXEC_ORDER_INHERITED, inheritedValueStr);
		} else if (this.dataProvider.isVariantNameColumn(col)) {
			return MessageFormat.format(TOOLTIP_VARIANT, parTableFSN);
		}


		return null;
	}

}
