package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ParameterGroupTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** A parameter group in the toolbox of the parameter table editor, with its parameters. */
public interface ToolboxParameterGroupTO extends ParameterGroupTO {

    /**
     * Typed as the base ParameterTO, as ParameterMeta declares it, not as the table editor's
     * PTParameterTO.
     */
    default EList<ParameterTO> getParameters() { return TOImpl.get(this, "parameters"); }
}
