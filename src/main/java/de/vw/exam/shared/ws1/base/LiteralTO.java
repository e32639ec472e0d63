package de.vw.exam.shared.ws1.base;

/** A literal of an enum parameter. */
public interface LiteralTO extends ModelElementTO {
}
