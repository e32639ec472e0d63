package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ClassificationValueTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** The values of a classification dimension assigned to a variant. */
public interface PTAssignedClassificationDimValuesTO extends EObject {

    /**
     * A live list with no setter; assign values by adding them.
     */
    default EList<ClassificationValueTO> getAssignedValues() { return TOImpl.get(this, "assignedValues"); }
}
