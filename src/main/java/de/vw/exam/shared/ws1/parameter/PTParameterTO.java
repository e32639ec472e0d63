/*
 * Column of a parameter table whose accessors read and write by feature name through TOImpl;
 * pyType and defaultValue use the same names as in PMParameterTO and CreateParameterTO.
 */
package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import org.eclipse.emf.common.util.EList;

/** A parameter of a parameter table: a column. */
public interface PTParameterTO extends ParameterTO {

    /** The values of the variants for this parameter. */
    default EList<PTParameterValueTO> getValues() { return TOImpl.get(this, "values"); }

    /**
     * The stored value is cast unchecked to PythonType, so the feature must be declared with that
     * type.
     */
    default PythonType getPyType() { return TOImpl.get(this, "pyType"); }

    default void setPyType(PythonType pyType) { TOImpl.set(this, "pyType", pyType); }

    default ExamExpressionTO getDefaultValue() { return TOImpl.get(this, "defaultValue"); }

    default void setDefaultValue(ExamExpressionTO defaultValue) { TOImpl.set(this, "defaultValue", defaultValue); }

    /**
     * values has only a getter, so it is changed in place through the returned list.
     */
    default String getFullScopedName() { return TOImpl.get(this, "fullScopedName"); }

    default void setFullScopedName(String fullScopedName) { TOImpl.set(this, "fullScopedName", fullScopedName); }

    /** The group the parameter is in. */
    default PTParameterContainerTO getGroup() { return TOImpl.get(this, "group"); }
}
