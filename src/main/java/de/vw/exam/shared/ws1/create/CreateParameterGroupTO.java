package de.vw.exam.shared.ws1.create;

/** Creates a parameter group. */
public interface CreateParameterGroupTO extends CreateElementTO {
}
