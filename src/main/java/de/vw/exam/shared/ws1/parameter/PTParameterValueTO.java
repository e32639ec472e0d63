package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import org.eclipse.emf.ecore.EObject;

/** The value of a parameter in a variant of a parameter table. */
public interface PTParameterValueTO extends EObject {

    /**
     * The getter unboxes the stored value, so a null value would throw NullPointerException.
     */
    default int getLocalId() { return TOImpl.get(this, "localId"); }

    /**
     * Take the id from the table's createNextLocalId so that it stays unique within the table.
     */
    default void setLocalId(int localId) { TOImpl.set(this, "localId", localId); }

    default ExamExpressionTO getValue() { return TOImpl.get(this, "value"); }

    /**
     * value is the variant's own value; inheritedValue is what a base table gives.
     */
    default void setValue(ExamExpressionTO value) { TOImpl.set(this, "value", value); }

    default ExamExpressionTO getInheritedValue() { return TOImpl.get(this, "inheritedValue"); }

    default void setInheritedValue(ExamExpressionTO inheritedValue) { TOImpl.set(this, "inheritedValue", inheritedValue); }

    /** For an inherited value: the full name of the table it comes from. */
    default String getInheritedParameterTableFSN() { return TOImpl.get(this, "inheritedParameterTableFSN"); }

    /**
     * A full-name string, not an id or a reference to the table.
     */
    default void setInheritedParameterTableFSN(String inheritedParameterTableFSN) { TOImpl.set(this, "inheritedParameterTableFSN", inheritedParameterTableFSN); }

    default PTParameterTO getParameter() { return TOImpl.get(this, "parameter"); }

    /**
     * The parameter is the column and the variant is the row; together they place the value in the
     * table.
     */
    default void setParameter(PTParameterTO parameter) { TOImpl.set(this, "parameter", parameter); }

    /** The variant the value belongs to; setting it moves the value to that variant. */
    default PTParameterVariantTO getVariant() { return TOImpl.get(this, "variant"); }

    default void setVariant(PTParameterVariantTO variant) { TOImpl.set(this, "variant", variant); }
}
