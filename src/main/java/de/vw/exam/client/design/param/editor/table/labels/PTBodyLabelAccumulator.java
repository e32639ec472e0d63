package de.vw.exam.client.design.param.editor.table.labels;

import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;

/**
 * label accumulator that puts information about the value at the cell into the label stack
 *
 */
public class PTBodyLabelAccumulator implements IConfigLabelAccumulator {

	private BodyDataProvider bodyDataProv;
	
	public static final String LBL_INHERITED = "VALUE_INHERITED";
	public static final String LBL_OVERRIDDEN = "VALUE_OVERRIDDEN"; 
	public static final String LBL_DEFAULT = "VALUE_DEFAULT";
	public static final String PAR_VALUE = "ParamValue";
	public static final String ASSIG_CLASS_VALUE = "AssigClassValues";
	public static final String EXEC_ORDER_VALUE = "ExecOrderValue";
	public static final String DEFAULT_EXEC_ORDER_VALUE = "DefaultExecOrderValue";
	public static final String DEFAULT_VARIANT = "DefaultVariant";
	public static final String DEFAULT_VARIANT_INHERITED = "DefaultVariantInherited";
	public static final String DEFAULT_VARIANT_OVERRIDDEN = "DefaultVariantOverridden";
	public static final String VARIANT_NAME = "VariantName";
	public static final String VARIANT_NAME_EDITABLE = "VariantNameEditable";
	public static final String DEFAULT_VARIANT_NAME = "DefaultVariantName";
	public static final String PY_TYPE_PREFIX = "PyType_";

	/**
	 * Constructor which gets the body data provider needed to access the cell data values
	 * @param bodyDataProv data provider
	 */
	public PTBodyLabelAccumulator(BodyDataProvider bodyDataProv){
		this.bodyDataProv = bodyDataProv;
	}

	@Override
	public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
		
		// Row position 0 is always treated as the default variant; every other row is an ordinary
		// variant, so reordering rows must keep the default variant first.
		boolean isDefaultVariant = rowPosition == 0;

		// The column checks are exclusive and tried in this order, so a column matching several
		// predicates only gets the labels of the first match.
		if(bodyDataProv.isParameterColumn(columnPosition)){
			accumulateParValueLabels(configLabels, columnPosition, rowPosition, isDefaultVariant);
		}else if(bodyDataProv.isClassificDimensionColumn(columnPosition)){
			configLabels.addLabel(ASSIG_CLASS_VALUE);
		}else if(bodyDataProv.isExecOrderColumn(columnPosition)){
			accumulateExecOrderLabels(configLabels, rowPosition, isDefaultVariant);
		}else if(bodyDataProv.isVariantNameColumn(columnPosition)){
			accumulateVariantLabels(configLabels, rowPosition, isDefaultVariant);
		}
		
		//finally: if row = 0 => set label "Default variant"
		if(isDefaultVariant){
			configLabels.addLabel(DEFAULT_VARIANT);
		}

	}

	/**
	 * Accumulate the correct labels for the name of the parameter table variant
	 * @param configLabels - config label stack
	 * @param rowPosition - row position of the cell
	 * @param isDefaultVariant - flag that indicates if it's the default variant
	 */
	private void accumulateVariantLabels(LabelStack configLabels, int rowPosition, boolean isDefaultVariant) {
		if(isDefaultVariant){
			configLabels.addLabel(DEFAULT_VARIANT_NAME);
		}else{
			PTParameterVariantTO variantTO = bodyDataProv.getVariantTO(rowPosition);
			// A variant counts as inherited only when it names a non-empty inherited table; null
			// and "" both make the name editable.
			if(variantTO.getInheritedParameterTableFSN() != null && !variantTO.getInheritedParameterTableFSN().isEmpty()){
				configLabels.addLabel(LBL_INHERITED);
			}else{
				configLabels.addLabel(VARIANT_NAME_EDITABLE);
			}
			// VARIANT_NAME is added for every non-default row, after either LBL_INHERITED or
			// VARIANT_NAME_EDITABLE.
			configLabels.addLabel(VARIANT_NAME);
		}
	}

	/**
	 * Accumulate the correct labels for the execution order
	 * @param configLabels - config label stack
	 * @param rowPosition - row position of the cell
	 * @param isDefaultVariant - flagf that indicates if it's the default variant
	 */
	private void accumulateExecOrderLabels(LabelStack configLabels, int rowPosition, boolean isDefaultVariant) {
		// Assumes getVariantTO returns non-null for every row, the default row included; a null
		// here throws.
		PTParameterVariantTO variantTO = bodyDataProv.getVariantTO(rowPosition);
			
		// With no inherited execution order neither LBL_OVERRIDDEN nor LBL_INHERITED is added,
		// whatever the own value is.
		if(variantTO.getExecutionOrderInherited() != null && variantTO.getExecutionOrder() != null){
			configLabels.addLabel(LBL_OVERRIDDEN);
		}else if(variantTO.getExecutionOrderInherited() != null && variantTO.getExecutionOrder() == null){
			configLabels.addLabel(LBL_INHERITED);
		}
		
		if(isDefaultVariant){
			configLabels.addLabel(DEFAULT_EXEC_ORDER_VALUE);
		}else{
			configLabels.addLabel(EXEC_ORDER_VALUE);
		}
	}

	/**
	 * Accumulate the correct labels for the parameter value
	 * @param configLabels - config label stack
	 * @param columnPosition - column position of the cell
	 * @param rowPosition - row position of the cell
	 * @param isDefaultVariant - flagf that indicated if the current variant is the default variant
	 */
	private void accumulateParValueLabels(LabelStack configLabels, int columnPosition, int rowPosition, boolean isDefaultVariant) {
		configLabels.addLabel(PAR_VALUE);
		// A null transfer object means the cell holds no inherited or overriding value of its own.
		PTParameterValueTO parValueTO = bodyDataProv.getParValueTO(columnPosition, rowPosition); //inherited and override or override
		if(parValueTO != null){
			
			// Overridden: both an inherited and an own value exist. Inherited: only the inherited
			// value exists. An own value without an inherited one adds no state label.
			if(parValueTO.getInheritedValue() != null && parValueTO.getValue() != null){
				if(isDefaultVariant){
					configLabels.addLabel(DEFAULT_VARIANT_OVERRIDDEN);
				}
				configLabels.addLabel(LBL_OVERRIDDEN);
			}else if(parValueTO.getInheritedValue() != null && parValueTO.getValue() == null){
				if(isDefaultVariant){
					configLabels.addLabel(DEFAULT_VARIANT_INHERITED);
				}
				configLabels.addLabel(LBL_INHERITED);
			}
		}else{
			// With no transfer object, LBL_DEFAULT marks a cell that still shows a value; an empty
			// cell gets no state label.
			if(bodyDataProv.getDataValue(columnPosition, rowPosition) != null){
				configLabels.addLabel(LBL_DEFAULT);
			}
		}
		// Assumes every parameter column maps to a non-null PTParameterTO.
		PTParameterTO parTO = bodyDataProv.getColumnObject(columnPosition);
		if(parTO.getPyType() != null){
			// Builds a label per type, e.g. a type named "Int" gives "PyType_Int".
			configLabels.addLabel(PY_TYPE_PREFIX + parTO.getPyType().getName());
		}
	}
}
