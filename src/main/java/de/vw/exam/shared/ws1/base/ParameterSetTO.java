package de.vw.exam.shared.ws1.base;

/** A parameter set: values for parameters; it may be derived from other sets. */
public interface ParameterSetTO extends ModelElementTO {
}
