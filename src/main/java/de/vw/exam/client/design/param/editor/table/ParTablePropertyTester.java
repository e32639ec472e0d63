/*
 * Decides whether delete actions for variants or parameters are enabled in the parameter table. It
 * applies to a selection that is a collection with exactly one PTSelection in it. The property
 * name picks the check.
 */
package de.vw.exam.client.design.param.editor.table;

import de.vw.exam.client.design.param.editor.table.selection.PTSelection;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.emf.common.util.EList;

public class ParTablePropertyTester extends PropertyTester {
    private static final String IS_PT_VARIANT_DELETABLE_PROPERTY = "isPTVariantDeletable";
    private static final String IS_PT_PARAMETER_DELETABLE_PROPERTY = "isPTParameterDeletable";

    @SuppressWarnings("rawtypes")
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
	if (!(receiver instanceof Collection)) {
	    return false;
	}
	Collection selectionList = (Collection) receiver;
	if (selectionList.size() != 1) {
	    return false;
	}
	Object singleObj = selectionList.iterator().next();
	if (!(singleObj instanceof PTSelection)) {
	    return false;
	}

	PTSelection ptSelection = (PTSelection) singleObj;
	if (IS_PT_VARIANT_DELETABLE_PROPERTY.equals(property)) {
	    return checkVariantRemovable(ptSelection);
	} else if (IS_PT_PARAMETER_DELETABLE_PROPERTY.equals(property)) {
	    return checkParameterRemovable(ptSelection);

	} else {
	    return false;
	}
    }

    /**
     * True as soon as one selected parameter has no inherited value, which matches
     * ParTableController.removeParameter removing only such parameters. An empty selection gives
     * false.
     */
    private static boolean checkParameterRemovable(PTSelection ptSelection) {
	Set<PTParameterTO> parameters = ptSelection.getParameters();
	if (parameters.isEmpty()) {
	    return false;
	}

	for (PTParameterTO par : parameters) {
	    boolean hasInheritedValue = false;
	    EList<PTParameterValueTO> values = par.getValues();
	    for (PTParameterValueTO value : values) {
		if (value.getInheritedValue() != null) {
		    hasInheritedValue = true;
		    break;
		}
	    }
	    if (!hasInheritedValue) {
		// a parameter without inherited value found
		return true;
	    }
	}
	return false;
    }

    /**
     * Any variant inherited from another parameter table, or named "<default>", blocks deletion.
     * An empty variant set passes.
     */
    private static boolean checkVariantRemovable(PTSelection ptSelection) {
	Set<PTParameterVariantTO> variants = ptSelection.getVariants();
	for (PTParameterVariantTO variant : variants) {
	    String inhParTableFSN = variant.getInheritedParameterTableFSN();
	    if (inhParTableFSN != null && !inhParTableFSN.isEmpty()) {
		return false;
	    }
	    if (variant.getName().equals("<default>")) {
		return false;
	    }
	}
	return true;
    }
}
