package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** An element an editor works on (its resident) together with the elements it refers to (its pool). */
public interface RefContextTO extends EObject {

    default ModelElementTO getContextResident() { return TOImpl.get(this, "contextResident"); }

    default void setContextResident(ModelElementTO contextResident) { TOImpl.set(this, "contextResident", contextResident); }

    default EList<ModelElementTO> getContainedElementsPool() { return TOImpl.get(this, "containedElementsPool"); }

    /** The element of the pool with that id, or the resident when it has it; null when none has. */
    default ModelElementTO get(String id) {
        // The pool is searched before the resident, so a pool element with the resident's id is
        // returned instead of the resident.
        for (ModelElementTO element : getContainedElementsPool()) {
            // Elements without an id never match, and a null id finds nothing.
            if (element.getId() != null && element.getId().equals(id)) {
                return element;
            }
        }
        ModelElementTO resident = getContextResident();
        return resident != null && resident.getId() != null && resident.getId().equals(id) ? resident : null;
    }

    /** Adds the element to the pool unless an element with its id is in the context; true when added. */
    default boolean add(ModelElementTO element) {
        // A null element throws. An element whose id is null is always added, because get(null)
        // finds nothing. Adding two elements with id PARAMETER:1 keeps only the first.
        return get(element.getId()) == null && getContainedElementsPool().add(element);
    }
}
