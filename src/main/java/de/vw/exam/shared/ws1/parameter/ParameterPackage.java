/*
 * Gives other code static EReference constants for three parameter features, read from the fields
 * ParameterMeta keeps. The interface's fields initialize on first use, which also initializes
 * ParameterMeta.FACTORY.
 */
package de.vw.exam.shared.ws1.parameter;

import org.eclipse.emf.ecore.EReference;

/** The features of the parameter package that the code names. */
public final class ParameterPackage {

    private ParameterPackage() {
    }

    public interface Literals {
        EReference PM_PARAMETER_SET_CONTENT_TO__PARAMETER_CONTAINER_INSTANCES = ParameterMeta.FACTORY.pmParameterSetContentTOParameterContainerInstances;
        EReference PM_PARAMETER_CONTAINER_INSTANCE_TO__PARAMETER_VALUES = ParameterMeta.FACTORY.pmParameterContainerInstanceTOParameterValues;
        EReference PM_PARAMETER_VALUE_TO__VALUE = ParameterMeta.FACTORY.pmParameterValueTOValue;
    }
}
