package de.vw.exam.shared.ws1.base;

/** A parameter table: variants of values for parameters. */
public interface ParameterTableTO extends ModelElementTO {
}
