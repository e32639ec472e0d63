package de.vw.exam.client.design.param.editor.table.edit;

import de.vw.exam.client.common.core.constraints.ClientChecker;
import de.vw.exam.client.common.core.constraints.ResultModel;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.validate.IDataValidator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;

/**
 * {@link IDataValidator} used by {@link PTEditConfiguration} in order to avoid
 * any misuse of variant names during the edit process.
 */
public class VariantNameValidator implements IDataValidator {

	/**
	 * Delegates validation to {@link #isValid(Object)}.
	 * 
	 * @param columnIndex
	 *            The column.
	 * @param rowIndex
	 *            The row.
	 * @param newValue
	 *            The new value, which needs to be checked.
	 */
	@Override
	public boolean validate(int columnIndex, int rowIndex, Object newValue) {
		// The position is ignored, so the same rules apply in every row and column.
		return isValid(newValue);
	}

	/**
	 * Delegates validation to {@link #isValid(Object)}.
	 * 
	 * @param cell
	 *            The cell being edited.
	 * @param configRegistry
	 *            The table's {@link IConfigRegistry}.
	 * @param newValue
	 *            The new value that needs to be checked.
	 */
	@Override
	public boolean validate(ILayerCell cell, IConfigRegistry configRegistry, Object newValue) {
		return isValid(newValue);
	}

	/**
	 * Actual validation.
	 * 
	 * @param newValue
	 *            The value to check.
	 * @return True, if value can be used.
	 */
	public static boolean isValid(Object newValue) {
		// do not allow content other than strings
		if (!(newValue instanceof String)) {
			// Null also fails here, because instanceof is false for null.
			return false;
		}

		String newString = (String) newValue;
		// empty strings are allowed
		if (newString.isEmpty()) {
			return true;
		}

		/*
		 * See if the variant name is conform to Python identifier rules
		 */
		ResultModel checkResult = ClientChecker.checkPythonConformName(newString);
		if (!checkResult.isConsistent()) {
			return false;
		}
		/*
		 * Variant names may have at most 255 characters
		 */
		if (newString.length() > 255) {
			return false;
		}

		return true;
	}
}
