package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import org.eclipse.emf.ecore.EObject;

/** The value of one parameter in a parameter set: its own value and the value it inherits from its base sets. */
public interface PMParameterValueTO extends EObject {

    /**
     * The parameter is named by id. Its container is given by the enclosing container instance.
     */
    default String getParameterId() { return TOImpl.get(this, "parameterId"); }

    default void setParameterId(String parameterId) { TOImpl.set(this, "parameterId", parameterId); }

    /**
     * value holds the set's own value; inheritedValue holds what the base sets give. Each has its
     * own setter.
     */
    default ExamExpressionTO getValue() { return TOImpl.get(this, "value"); }

    default void setValue(ExamExpressionTO value) { TOImpl.set(this, "value", value); }

    default ExamExpressionTO getInheritedValue() { return TOImpl.get(this, "inheritedValue"); }

    default void setInheritedValue(ExamExpressionTO inheritedValue) { TOImpl.set(this, "inheritedValue", inheritedValue); }
}
