package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** The values a parameter set holds for the parameters of one parameter class or group. */
public interface PMParameterContainerInstanceTO extends EObject {

    /**
     * The class or group is named by id, with no reference to it.
     */
    default String getParameterContainerId() { return TOImpl.get(this, "parameterContainerId"); }

    default void setParameterContainerId(String parameterContainerId) { TOImpl.set(this, "parameterContainerId", parameterContainerId); }

    /**
     * A live list with no setter; edit the values in place.
     */
    default EList<PMParameterValueTO> getParameterValues() { return TOImpl.get(this, "parameterValues"); }
}
