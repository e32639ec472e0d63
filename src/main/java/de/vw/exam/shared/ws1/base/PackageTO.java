package de.vw.exam.shared.ws1.base;

/** A package of the model. */
public interface PackageTO extends ModelElementTO {
}
