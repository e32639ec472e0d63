package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ParameterClassTO;

/** A parameter class in the Parameter Manager. */
public interface PMParameterClassTO extends PMParameterContainerTO, ParameterClassTO {
}
