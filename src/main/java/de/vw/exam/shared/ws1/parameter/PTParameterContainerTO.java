package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** A parameter group of a parameter table: a group of columns. */
public interface PTParameterContainerTO extends ParameterContainerTO {

    /**
     * Holds the parameter objects themselves, unlike parameterIds in the Parameter Manager.
     */
    default EList<PTParameterTO> getParameters() { return TOImpl.get(this, "parameters"); }

    /**
     * A plain string kept apart from the name and its display text.
     */
    default String getFullScopedName() { return TOImpl.get(this, "fullScopedName"); }

    default void setFullScopedName(String fullScopedName) { TOImpl.set(this, "fullScopedName", fullScopedName); }

    /** The display text of the name; null without a name. */
    default String getNameText() { return getName() == null ? null : getName().getDisplayText(); }
}
