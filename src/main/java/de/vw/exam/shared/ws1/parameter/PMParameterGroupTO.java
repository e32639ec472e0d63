package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ParameterGroupTO;

/** A parameter group in the Parameter Manager. */
public interface PMParameterGroupTO extends PMParameterContainerTO, ParameterGroupTO {
}
