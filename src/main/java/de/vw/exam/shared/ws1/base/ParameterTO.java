package de.vw.exam.shared.ws1.base;

/** A parameter. */
public interface ParameterTO extends ModelElementTO {
}
