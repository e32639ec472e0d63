package de.vw.exam.client.design.param.editor.table.selection;

import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

/**
 * Encapsulates a parameter, its variant and value. This object is used by selection
 * provider to provide logically ordered "spreadsheet like" selections.
 *
 */
public class PTCell {

	private PTParameterValueTO value;
	private PTParameterVariantTO variant;
	private PTParameterTO parameter;
	
	/**
	 * Variant and parameter are taken from the value, so parValueTO must not be null.
	 */
	public PTCell(PTParameterValueTO parValueTO) {
		this.value = parValueTO;
		this.variant = parValueTO.getVariant();
		this.parameter = parValueTO.getParameter();
	}
	
	/**
	 * For cells without a value object; getValue() then returns null.
	 */
	public PTCell(PTParameterVariantTO variantTO, PTParameterTO parameterTO) {
		this.variant = variantTO;
		this.parameter = parameterTO;
	}

	public PTParameterValueTO getValue() {
		return value;
	}

	public PTParameterVariantTO getVariant() {
		return variant;
	}

	public PTParameterTO getParameter() {
		return parameter;
	}
	
}
