package de.vw.exam.shared.ws1.devel;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Implementation base of the transfer objects. Every feature is dynamic: the TO interfaces read and
 * write their features by name through {@link #get} and {@link #set}, so no generated code is
 * needed. Elements with an id ({@link ModelElementTO} and its kinds) are equal when their ids are,
 * so an element that came with one server answer finds its twin from another one (an editor's
 * context element is equal only to context elements).
 */
public class TOImpl extends DynamicEObjectImpl {

    /**
     * The cast is unchecked: asking for the wrong type throws ClassCastException where the result
     * is used. An unset int reads 0 (EInt) and an unset boolean reads false (EBoolean).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(EObject to, String feature) {
        return (T) to.eGet(to.eClass().getEStructuralFeature(feature));
    }

    public static void set(EObject to, String feature, Object value) {
        // On a many-valued feature eSet replaces the whole list content with the given collection.
        to.eSet(to.eClass().getEStructuralFeature(feature), value);
    }

    @Override
    public boolean equals(Object other) {
        String id = id(this);
        // With a null id only the object itself is equal. Otherwise both ids must match, and both
        // must be context elements or both not.
        return id == null ? this == other : id.equals(id(other)) && isContext(this) == isContext(other);
    }

    @Override
    public int hashCode() {
        String id = id(this);
        // This matches equals: equal objects share an id. Changing the id of an element already
        // held in a hash set or map key loses it there.
        return id == null ? super.hashCode() : id.hashCode();
    }

    /**
     * An editor's context element (a parameter set or flow with its sets, a table with its
     * variants) has the id of its element but is not equal to it: a viewer whose input is the
     * context element finds the set of that id among its items.
     */
    private static boolean isContext(Object to) {
        return to instanceof PMParameterManagedElementCTO || to instanceof PTParameterTableCTO;
    }

    private static String id(Object to) {
        // Objects that are not model elements have no id and fall back to identity.
        return to instanceof ModelElementTO ? ((ModelElementTO) to).getId() : null;
    }
}
