package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

/** A parameter in the Parameter Manager: a column with its type and default value. */
public interface PMParameterTO extends ParameterTO {

    /**
     * Type and default value describe the column, not a value of any one set.
     */
    default PythonType getPyType() { return TOImpl.get(this, "pyType"); }

    default void setPyType(PythonType pyType) { TOImpl.set(this, "pyType", pyType); }

    /**
     * The default value is an expression object, not text.
     */
    default ExamExpressionTO getDefaultValue() { return TOImpl.get(this, "defaultValue"); }

    default void setDefaultValue(ExamExpressionTO defaultValue) { TOImpl.set(this, "defaultValue", defaultValue); }
}
