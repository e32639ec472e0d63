/*
 * Orders expressions by display text and compares numeric texts as numbers. PTSortConfiguration
 * registers it for cells labelled Parameter.
 */
package de.vw.exam.client.design.param.editor.table.sorting;

import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.util.Comparator;

public class ExpressionTOComparator implements Comparator<ExamExpressionTO> {

	@Override
	public int compare(ExamExpressionTO o1, ExamExpressionTO o2) {

		String o1Str = o1 != null ? o1.getDisplayText() : null;
		String o2Str = o2 != null ? o2.getDisplayText() : null;

		// Null objects and null texts sort after all others.
		if (o1Str == null && o2Str == null) {
			return 0;
		} else if (o1Str == null) {
			return 1;
		} else if (o2Str == null) {
			return -1;
		} else {
			Double o1Dbl = getDouble(o1Str);
			Double o2Dbl = getDouble(o2Str);
			// Parsable texts come before unparsable ones; e.g. "9" sorts before "10" as numbers,
			// though "10" < "9" as Strings.
			if (o1Dbl == null && o2Dbl == null) {
				return o1Str.compareTo(o2Str);
			} else if (o1Dbl == null) {
				return 1;
			} else if (o2Dbl == null) {
				return -1;
			} else {
				return o1Dbl.compareTo(o2Dbl);

			}
		}
	}

	private Double getDouble(String oStr) {
		Double oDbl;
		try {

			oDbl = Double.valueOf(oStr);
		} catch (NumberFormatException e) {
			oDbl = null;
		}
		return oDbl;
	}

}
