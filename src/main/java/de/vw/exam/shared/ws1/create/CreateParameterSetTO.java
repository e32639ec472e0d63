package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** Creates a parameter set. */
public interface CreateParameterSetTO extends CreateElementTO {

    /** The ids of the sets it derives from. */
    default EList<String> getBaseParameterSets() { return TOImpl.get(this, "baseParameterSets"); }

    /** The ids of the test flows it parameterizes. */
    default EList<String> getParameterizedFlows() { return TOImpl.get(this, "parameterizedFlows"); }
}
