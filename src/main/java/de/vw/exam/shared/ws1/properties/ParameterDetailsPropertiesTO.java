/*
 * Typed view of a parameter's Python type, enum literals and default value, as shown in the
 * Properties view. Each accessor passes to TOImpl a feature name that PropertiesMeta declares on
 * parameterDetailsPropertiesTO. literals has only a getter, so its list is edited in place.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.LiteralTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import org.eclipse.emf.common.util.EList;

/** The details of a parameter, for the Properties view. */
public interface ParameterDetailsPropertiesTO extends ModelElementTO {

    default PythonType getPyType() { return TOImpl.get(this, "pyType"); }

    default void setPyType(PythonType pyType) { TOImpl.set(this, "pyType", pyType); }

    /** The literals of an enum parameter. */
    default EList<LiteralTO> getLiterals() { return TOImpl.get(this, "literals"); }

    default ExamExpressionTO getDefaultValue() { return TOImpl.get(this, "defaultValue"); }

    default void setDefaultValue(ExamExpressionTO defaultValue) { TOImpl.set(this, "defaultValue", defaultValue); }
}
