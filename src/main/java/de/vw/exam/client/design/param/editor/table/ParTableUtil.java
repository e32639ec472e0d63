/*
 * Static helpers that turn parameter values and classification values into expressions or display
 * text.
 */
package de.vw.exam.client.design.param.editor.table;

import de.vw.exam.shared.ws1.base.ClassificationValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.util.stream.Collectors;

import org.eclipse.emf.common.util.EList;

public class ParTableUtil {
    private ParTableUtil() {
    }

    /**
     * A value of its own takes precedence over an inherited one; null is returned when there is
     * neither.
     */
    public static ExamExpressionTO getExpressionOfParValue(PTParameterValueTO parValueTO) {
        ExamExpressionTO result;
        if (parValueTO.getValue() != null) {
            result = parValueTO.getValue();
        } else if (parValueTO.getInheritedValue() != null) {
            result = parValueTO.getInheritedValue();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Gives the empty string instead of null when there is no expression.
     */
    public static String getPlaintextOfParValue(PTParameterValueTO parValueTO) {
        ExamExpressionTO examExpr = ParTableUtil.getExpressionOfParValue(parValueTO);
        return examExpr == null ? "" : examExpr.getDisplayText();
    }

    /**
     * Joins display names with commas and no spaces. For example, A and B give "A,B", and an empty
     * list gives "".
     */
    public static String assigClassValuesToPlainText(EList<ClassificationValueTO> assignedValues) {
        return assignedValues.stream().map(cv -> cv.getName().getDisplayText()).collect(Collectors.joining(","));
    }
}
