package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/** A classification dimension of a parameter table. */
public interface PTClassificationDimensionTO extends ModelElementTO {
}
