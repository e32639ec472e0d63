package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.NameTO;

/**
 * A parameter set loaded from the server; it is the set itself (the hierarchy view follows the set
 * selected in the Parameter Manager editor).
 */
public interface PMLoadedParameterSetTO extends PMParameterSetContentTO, LockedObjectTO, ParameterSetTO {

    /** A new name given in the editor and not saved yet; null or empty when none. */
    default NameTO getNewName() { return TOImpl.get(this, "newName"); }

    /**
     * Test for both null and empty before treating the set as renamed.
     */
    default void setNewName(NameTO newName) { TOImpl.set(this, "newName", newName); }

    /** True when the set derives from other sets. */
    default boolean isDerivedParameterSet() { return TOImpl.get(this, "derivedParameterSet"); }

    /**
     * The getter unboxes the stored value, so a null value would throw NullPointerException.
     */
    default void setDerivedParameterSet(boolean derivedParameterSet) { TOImpl.set(this, "derivedParameterSet", derivedParameterSet); }

    /** True when a test flow or another set uses the set. */
    default boolean isInUse() { return TOImpl.get(this, "inUse"); }

    /**
     * The getter unboxes the stored value, so a null value would throw NullPointerException.
     */
    default void setInUse(boolean inUse) { TOImpl.set(this, "inUse", inUse); }
}
