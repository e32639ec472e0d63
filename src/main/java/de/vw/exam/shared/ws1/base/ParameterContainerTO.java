package de.vw.exam.shared.ws1.base;

/** An element that holds parameters: a parameter class or a parameter group. */
public interface ParameterContainerTO extends ModelElementTO {
}
