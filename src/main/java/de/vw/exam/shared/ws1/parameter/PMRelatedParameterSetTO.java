package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** A parameter set in a hierarchy, with the sets related to it the same way. */
public interface PMRelatedParameterSetTO extends ParameterSetTO {

    /**
     * Each entry holds its own related sets, so a full walk goes down recursively.
     */
    default EList<PMRelatedParameterSetTO> getRelatedParameterSets() { return TOImpl.get(this, "relatedParameterSets"); }
}
