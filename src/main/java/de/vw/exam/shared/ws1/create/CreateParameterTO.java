package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

/** Creates a parameter; its container is a parameter class or group. */
public interface CreateParameterTO extends CreateElementTO {

    /**
     * The type, default value and default literal id are declared only on createParameterTO, not
     * on the shared create element.
     */
    default PythonType getPyType() { return TOImpl.get(this, "pyType"); }

    default void setPyType(PythonType pyType) { TOImpl.set(this, "pyType", pyType); }

    /**
     * defaultValue is contained, so setting an expression moves it out of any previous container.
     */
    default ExamExpressionTO getDefaultValue() { return TOImpl.get(this, "defaultValue"); }

    default void setDefaultValue(ExamExpressionTO defaultValue) { TOImpl.set(this, "defaultValue", defaultValue); }

    /** For an enum parameter: the id of its default literal. */
    default String getDefaultLiteralId() { return TOImpl.get(this, "defaultLiteralId"); }

    /**
     * A plain id string, not a reference to the literal.
     */
    default void setDefaultLiteralId(String defaultLiteralId) { TOImpl.set(this, "defaultLiteralId", defaultLiteralId); }
}
