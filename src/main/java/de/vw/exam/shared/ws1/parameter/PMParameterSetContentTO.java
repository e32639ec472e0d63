package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.FullnameTO;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** A parameter set as the Parameter Manager edits it: its container instances with their values. */
public interface PMParameterSetContentTO extends EObject {

    /**
     * A live list with no setter; the container instances are edited in place.
     */
    default EList<PMParameterContainerInstanceTO> getParameterContainerInstances() { return TOImpl.get(this, "parameterContainerInstances"); }

    /** The full name of the package the set is (or will be) in. */
    default FullnameTO getPackageFullname() { return TOImpl.get(this, "packageFullname"); }

    /**
     * The package is given by full name, not by id.
     */
    default void setPackageFullname(FullnameTO packageFullname) { TOImpl.set(this, "packageFullname", packageFullname); }
}
