/*
 * Orders classification-dimension value objects by the plain text that ParTableUtil builds from
 * their assigned values. PTSortConfiguration registers it as the sort comparator for cells
 * labelled ClassificationDimension.
 */
package de.vw.exam.client.design.param.editor.table.sorting;

import de.vw.exam.client.design.param.editor.table.ParTableUtil;
import de.vw.exam.shared.ws1.parameter.PTAssignedClassificationDimValuesTO;

import java.util.Comparator;

public class AssigClassValuesTOComparator implements Comparator<PTAssignedClassificationDimValuesTO> {

	@Override
	public int compare(PTAssignedClassificationDimValuesTO o1, PTAssignedClassificationDimValuesTO o2) {

		String assigClassValuesStr1 = ParTableUtil.assigClassValuesToPlainText(o1.getAssignedValues());
		String assigClassValuesStr2 = ParTableUtil.assigClassValuesToPlainText(o2.getAssignedValues());

		// This is plain String order, so it is case-sensitive.
		return assigClassValuesStr1.compareTo(assigClassValuesStr2);
	}

}
