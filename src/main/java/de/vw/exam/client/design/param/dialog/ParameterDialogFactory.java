/*
 * Chooses the edit dialog for a parameter value. Both public methods first ask for a type-specific
 * dialog, a range dialog or a multi-enum dialog, fed with display texts. For every other Python
 * type they fall back to a browser-based dialog: ParameterValueEditDialog for values in a
 * parameter set, and PTParameterValueEditDialog for parameter table cells that have only a type
 * and an expression.
 */
package de.vw.exam.client.design.param.dialog;

import de.vw.exam.client.common.ui.celleditor.ICellEditorDialog;
import de.vw.exam.client.design.param.editor.MultiEnumParameterEditDialog;
import de.vw.exam.client.design.param.editor.RangeParameterEditDialog;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import org.eclipse.swt.widgets.Shell;

/**
 * Erzeugt Dialoge fuer die Parameter
 */
public class ParameterDialogFactory {

    /**
     * Only static methods are offered, so instances are blocked.
     */
    private ParameterDialogFactory() {
    }

    /**
     * Returns null for every type except RANGE and MULTI_ENUM; callers take null to mean "use the
     * generic dialog".
     */
    private static ICellEditorDialog createSzenarioValueEditDialog(final PythonType type, final String actualValue, final String defaultValue, final Shell pShell) {
        ICellEditorDialog dialog = null;
        switch (type) {
        case RANGE:
            dialog =  new RangeParameterEditDialog(pShell, actualValue);
            break;
        case MULTI_ENUM:
            dialog = new MultiEnumParameterEditDialog(pShell, defaultValue, actualValue);
            break;
        default:
            break;
        }
        return dialog;
    }

    public static ICellEditorDialog createParamSetValueDialog(final PMParameterValueTO value, final RefContextTO ctx, final Shell pShell) {
        // If the parameter id doesn't resolve to a PMParameterTO, the type stays ANY and the
        // default stays empty, which always leads to the generic dialog.
        PythonType type = PythonType.ANY;
        String defaultValue = "";
        final String id = value.getParameterId();
        final ModelElementTO elem = ctx.get(id);
        if (elem instanceof PMParameterTO) {
            final PMParameterTO paramTO = (PMParameterTO) elem;
            type = paramTO.getPyType();
            defaultValue = paramTO.getDefaultValue().getDisplayText();
        }
        final ExamExpressionTO actualValueTO = DataAccessor.getValue(value);
        // A value without an expression is edited as an empty string.
        final String actualValue = actualValueTO == null ? "" : actualValueTO.getDisplayText();
        // For example, a parameter of type RANGE gets a RangeParameterEditDialog on the actual
        // text, and a parameter of type ANY gets a ParameterValueEditDialog bound to ctx and the
        // value object itself.
        final ICellEditorDialog typeSpecificDialog = createSzenarioValueEditDialog(type, actualValue, defaultValue, pShell);
        if (typeSpecificDialog != null) {
            return typeSpecificDialog;
        } else {
            return new ParameterValueEditDialog(ctx, value);
        }
    }

    public static ICellEditorDialog createParamTableValueDialog(final PythonType type, final ExamExpressionTO actualValueTO, final Shell pShell) {
        final String actualValue = actualValueTO == null ? "" : actualValueTO.getDisplayText();
        // A table cell has no parameter definition, so a multi-enum dialog gets null as its
        // default.
        final ICellEditorDialog typeSpecificDialog = createSzenarioValueEditDialog(type, actualValue, null, pShell);
        if (typeSpecificDialog != null) {
            return typeSpecificDialog;
        } else {
            return new PTParameterValueEditDialog(actualValueTO, type);
        }
    }
}
