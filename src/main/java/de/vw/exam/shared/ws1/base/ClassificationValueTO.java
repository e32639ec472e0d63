package de.vw.exam.shared.ws1.base;

/** A value of a classification dimension. */
public interface ClassificationValueTO extends ModelElementTO {
}
