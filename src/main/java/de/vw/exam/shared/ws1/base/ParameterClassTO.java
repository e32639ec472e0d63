package de.vw.exam.shared.ws1.base;

/** A parameter class; it may be derived from other classes. */
public interface ParameterClassTO extends ParameterContainerTO {
}
