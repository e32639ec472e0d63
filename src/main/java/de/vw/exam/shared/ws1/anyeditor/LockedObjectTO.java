package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import java.util.Date;

import org.eclipse.emf.common.util.EList;

/** An element that a session can lock for editing. */
public interface LockedObjectTO extends ModelElementTO {

    /** False when this session may only read the element. */
    default boolean isWritable() { return TOImpl.get(this, "writable"); }

    /**
     * Stored as a plain boolean feature under the name "writable".
     */
    default void setWritable(boolean writable) { TOImpl.set(this, "writable", writable); }

    /** The sessions holding a lock on the element; empty when none does. */
    default EList<String> getLockedBy() { return TOImpl.get(this, "lockedBy"); }

    /** Until when this session holds its lock; null when it holds none. */
    default Date getLockedByThisSessionUntil() { return TOImpl.get(this, "lockedByThisSessionUntil"); }

    /**
     * Null here means this session holds no lock, as the getter reads it.
     */
    default void setLockedByThisSessionUntil(Date lockedByThisSessionUntil) { TOImpl.set(this, "lockedByThisSessionUntil", lockedByThisSessionUntil); }
}
