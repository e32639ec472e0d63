/*
 * Reads and writes the body cells of the parameter table. Row 0 is the table's default variant,
 * and each later row maps to the variant list shifted by one. Columns follow the base class layout
 * of variant name, execution order, then parameter columns. A read resolves an unset execution
 * order to the inherited one, and fills a parameter cell that has no value of its own from the
 * default variant. A write edits the variant itself, or creates, updates or removes the parameter
 * value tied to that column's parameter and that row's variant. Moves of parameters, groups and
 * variants are applied straight to the model's lists.
 */
package de.vw.exam.client.design.param.editor.table.dataprovider;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.param.editor.table.ParTableUtil;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;

/**
 * This class provides data for the body of the parameter table.
 *
 */
public class BodyDataProvider extends PTBaseDataProvider implements IColumnAccessor<PTParameterVariantTO> {

    /**
     * The execution order value for the default variant is always "-", so
     * execution order for default variant can not be changed
     */
    private static final String DEFAULT_EXEC_ORDER_VALUE = "-";
    private static final String DEFAULT_VARIANT_NAME = "<default>";

    public BodyDataProvider(PTParameterTableCTO ptCTO) {
        super(ptCTO);
    }

    @Override
    public Object getDataValue(int columnIndex, int rowIndex) {
        PTParameterVariantTO variantTO = getVariantTO(rowIndex);
        // The check is by identity. On the default row only the name and execution order cells are
        // replaced by fixed placeholders, and every other column falls through to the normal
        // lookup.
        if (variantTO == getModel().getDefaultVariant()) {
            if (isVariantNameColumn(columnIndex)) {
                return DEFAULT_VARIANT_NAME;
            } else if (isExecOrderColumn(columnIndex)) {
                return DEFAULT_EXEC_ORDER_VALUE;
            }
        }
        return getDataValue(variantTO, columnIndex);
    }

    /**
     * Row 0 is the default variant, which is kept outside the variant list. For example, row 3
     * reads getVariants().get(2).
     */
    public PTParameterVariantTO getVariantTO(int rowIndex) {
        if (rowIndex == 0) {
            return ptCTO.getDefaultVariant();
        }
        return ptCTO.getVariants().get(rowIndex - 1);
    }

    @Override
    public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
        PTParameterVariantTO variantTO = getVariantTO(rowIndex);
        if (isExecOrderColumn(columnIndex)) {
            // The value is cast to Integer, so a null clears the variant's own order, and later
            // reads then show the inherited order.
            variantTO.setExecutionOrder((Integer) newValue);
        } else if (isVariantNameColumn(columnIndex)) {
            variantTO.setName((String) newValue);
        } else {
            // A null write deletes the value record from both the parameter's list and the
            // variant's list, but only when it carries no inherited value. With an inherited value
            // the record stays, and the branch below only stores a null value when the current one
            // differs.
            PTParameterValueTO parValueTO = getParValueTO(columnIndex, rowIndex);
            if (newValue == null && parValueTO != null && parValueTO.getInheritedValue() == null) {
                PTParameterTO parameterTO = parValueTO.getParameter();
                parameterTO.getValues().remove(parValueTO);
                variantTO.getParameterValues().remove(parValueTO);
            } else {
                // A cell with no record gets a new one on its first non-null write. The record is
                // linked to this column's parameter and this row's variant, and takes the next
                // local id from the table.
                if (parValueTO == null && newValue != null) {
                    parValueTO = ParameterMeta.FACTORY.createPTParameterValueTO();
                    parValueTO.setParameter(getColumnObject(columnIndex));
                    parValueTO.setVariant(variantTO);
                    parValueTO.setLocalId(ptCTO.createNextLocalId());
                }
                // The value is written only when it differs from the current one. A copy is
                // stored, so the model does not hold the same instance that the caller passed in.
                if (parValueTO != null && !TypedIdUtil.equals(parValueTO.getValue(), (ExamExpressionTO) newValue)) {
                    ExamExpressionTO copyOfNewValue = EcoreUtil.copy((ExamExpressionTO) newValue);
                    parValueTO.setValue(copyOfNewValue);
                }
            }
        }
    }

    @Override
    public Object getDataValue(PTParameterVariantTO variantTO, int columnIndex) {
        // Public reads always allow the fallback to the default variant's value.
        return getDataValue(variantTO, columnIndex, true);
    }

    /**
     * For a parameter cell with no value of its own, the flag chooses between returning null and
     * asking the default variant. The fallback call passes false, so a default variant that has no
     * value either ends at null after a single step.
     */
    private Object getDataValue(PTParameterVariantTO variantTO, int columnIndex, boolean considerDefaultVariant) {
        if (isExecOrderColumn(columnIndex)) {
            Integer execOrder = variantTO.getExecutionOrder();
            if (execOrder == null) {
                execOrder = variantTO.getExecutionOrderInherited();
            }
            return execOrder;
        } else if (isVariantNameColumn(columnIndex)) {
            return variantTO.getName();
        } else {
            ExamExpressionTO expression = null;
            PTParameterValueTO parValueTO = getParValueTO(variantTO, columnIndex);
            if (parValueTO != null) {
                expression = ParTableUtil.getExpressionOfParValue(parValueTO);
            } else if (considerDefaultVariant) {
                expression = getPtDefaultExpression(columnIndex);
            }
            return expression;
        }
    }

    /**
     * The caller reaches this only for parameter columns, so it always yields the default
     * variant's own expression or null.
     */
    private ExamExpressionTO getPtDefaultExpression(int columnIndex) {
        return (ExamExpressionTO) getDataValue(ptCTO.getDefaultVariant(), columnIndex,
                false);
    }

    /**
     * This matches getVariantTO, where only row 0 maps to the default variant.
     */
    public boolean isDefaultVariant(int rowIndex) {
        if (rowIndex == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void setDataValue(PTParameterVariantTO rowObject, int columnIndex, Object newValue) {
        throw new RuntimeException("Not implemented yet!");
    }

    public PTParameterValueTO getParValueTO(int columnIndex, int rowIndex) {
        PTParameterVariantTO variantTO = getVariantTO(rowIndex);
        return getParValueTO(variantTO, columnIndex);
    }

    /**
     * The search scans the column parameter's values and returns the first one whose variant is
     * this exact instance. Columns 0 and 1 have no parameter and give null. A classification
     * dimension column throws from getColumnObject.
     */
    public PTParameterValueTO getParValueTO(PTParameterVariantTO variantTO, int columnIndex) {
        PTParameterValueTO valueTO = null;
        PTParameterTO parameterTO = getColumnObject(columnIndex);
        if (parameterTO != null) {
            valueTO = parameterTO.getValues().stream().filter(val -> val.getVariant() == variantTO).findFirst()
                    .orElse(null);
        }
        return valueTO;
    }

    /**
     * Moves are allowed only within one group. The dragged parameter takes the index the target
     * parameter currently holds. For example, with [A,B,C], dragging A onto C moves it to index 2,
     * giving [B,C,A].
     */
    public void reorderParameterColumnPosition(int fromColumnPosition, int newColumnPosition) {
        PTParameterTO parFromTO = getColumnObject(fromColumnPosition);
        PTParameterTO parToTO = getColumnObject(newColumnPosition);
        PTParameterContainerTO groupTO = parFromTO.getGroup();
        if (groupTO != parToTO.getGroup()) {
            throw new IllegalStateException("It is not allowed to move a Parameter to another ParamterContainer!");
        }
        EList<PTParameterTO> parList = groupTO.getParameters();
        int indexOfParTo = parList.indexOf(parToTO);
        parList.move(indexOfParTo, parFromTO);
    }

    /**
     * Moves the whole group of the dragged column to the index of the target column's group. When
     * both columns share a group, the group is moved to its own index and the order does not
     * change.
     */
    public void reorderParGroupColumnPosition(int fromColumnPosition, int newColumnPosition) {
        PTParameterTO parFromTO = getColumnObject(fromColumnPosition);
        PTParameterTO parToTO = getColumnObject(newColumnPosition);
        PTParameterContainerTO fromGroup = parFromTO.getGroup();
        PTParameterContainerTO toGroup = parToTO.getGroup();
        EList<PTParameterContainerTO> groupList = ptCTO.getParameterGroups();
        int indexOfToGroup = groupList.indexOf(toGroup);
        groupList.move(indexOfToGroup, fromGroup);
    }

    /**
     * The default variant is not in the variant list, so it is never moved; the target row is
     * shifted by one for the same reason, and a drop onto the default variant's row moves the
     * variant to the top.
     */
    public void reorderVariantRowPosition(int fromRowPosition, int newRowPosition) {
        PTParameterVariantTO variantTO = getVariantTO(fromRowPosition);
        EList<PTParameterVariantTO> varList = ptCTO.getVariants();
        // The default variant is not in the list, so dragging row 0 does nothing. For example,
        // with [V1,V2,V3], dragging row 3 onto row 1 moves V3 to index max(0,0)=0, giving
        // [V3,V1,V2].
        if (varList.contains(variantTO)) {
            int indexOfVar = varList.indexOf(variantTO);
            varList.move(Math.max(newRowPosition - 1, 0), indexOfVar);
        }
    }

}
