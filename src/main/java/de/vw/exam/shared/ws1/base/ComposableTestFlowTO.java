package de.vw.exam.shared.ws1.base;

/** A test flow (test sequence, activity, logic or case) that parameter sets parameterize. */
public interface ComposableTestFlowTO extends ModelElementTO {
}
