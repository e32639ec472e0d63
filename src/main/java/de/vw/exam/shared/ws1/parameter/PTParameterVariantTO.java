/*
 * Exposes one row of a parameter table as typed getters and setters over an EMF object, each
 * passing a feature name as a string to TOImpl. ParameterMeta declares these features on
 * ptParameterVariantTO and supplies the implementing class, so each string here must match the
 * name used there.
 */
package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** A variant of a parameter table: a row. */
public interface PTParameterVariantTO extends EObject {

    default String getName() { return TOImpl.get(this, "name"); }

    default void setName(String name) { TOImpl.set(this, "name", name); }

    /**
     * Boxed Integer, so an execution order can be absent (null) where an int could not.
     * executionOrderInherited below is a separate feature with its own getter and setter.
     */
    default Integer getExecutionOrder() { return TOImpl.get(this, "executionOrder"); }

    default void setExecutionOrder(Integer executionOrder) { TOImpl.set(this, "executionOrder", executionOrder); }

    default Integer getExecutionOrderInherited() { return TOImpl.get(this, "executionOrderInherited"); }

    default void setExecutionOrderInherited(Integer executionOrderInherited) { TOImpl.set(this, "executionOrderInherited", executionOrderInherited); }

    default String getDescription() { return TOImpl.get(this, "description"); }

    default void setDescription(String description) { TOImpl.set(this, "description", description); }

    default String getDescriptionInherited() { return TOImpl.get(this, "descriptionInherited"); }

    default void setDescriptionInherited(String descriptionInherited) { TOImpl.set(this, "descriptionInherited", descriptionInherited); }

    default String getTestCaseId() { return TOImpl.get(this, "testCaseId"); }

    default void setTestCaseId(String testCaseId) { TOImpl.set(this, "testCaseId", testCaseId); }

    default String getTestCaseIdDefault() { return TOImpl.get(this, "testCaseIdDefault"); }

    default void setTestCaseIdDefault(String testCaseIdDefault) { TOImpl.set(this, "testCaseIdDefault", testCaseIdDefault); }

    /** For a variant inherited from a base table: the full name of that table; null for an own variant. */
    default String getInheritedParameterTableFSN() { return TOImpl.get(this, "inheritedParameterTableFSN"); }

    default void setInheritedParameterTableFSN(String inheritedParameterTableFSN) { TOImpl.set(this, "inheritedParameterTableFSN", inheritedParameterTableFSN); }

    /**
     * There is no setter, so callers change the returned list in place. Its values point back to
     * this row through their variant reference, which ParameterMeta declares as the opposite of
     * this list.
     */
    default EList<PTParameterValueTO> getParameterValues() { return TOImpl.get(this, "parameterValues"); }
}
