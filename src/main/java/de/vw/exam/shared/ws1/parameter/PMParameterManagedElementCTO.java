package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** A parameter set or a test flow with the parameter sets the Parameter Manager edits for it. */
public interface PMParameterManagedElementCTO extends LockedObjectTO {

    /** The context the element was loaded in. */
    default RefContextTO getContext() { return TOImpl.get(this, "context"); }

    /**
     * This type counts as a context in TOImpl.equals. It is never equal to the plain set with the
     * same id.
     */
    default void setContext(RefContextTO context) { TOImpl.set(this, "context", context); }

    /**
     * A live list with no setter. The sets to save are added to or removed from it in place.
     */
    default EList<PMParameterSetContentTO> getParameterSets() { return TOImpl.get(this, "parameterSets"); }

    /** The ids of the sets to delete from the server when the editor saves. */
    default EList<String> getParameterSetsToDelete() { return TOImpl.get(this, "parameterSetsToDelete"); }
}
