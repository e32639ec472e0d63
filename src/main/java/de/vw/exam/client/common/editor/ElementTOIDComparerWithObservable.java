/*
 * Supplies element equality and hashing for a JFace viewer. Observables are matched by identity,
 * model elements by id, and all other values by equals. hashCode follows the same three cases so
 * that equal elements hash alike.
 */
package de.vw.exam.client.common.editor;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.Objects;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.jface.viewers.IElementComparer;

/**
 * Compares a viewer's elements: model elements by id, observables (a tree's input) by identity,
 * everything else by equals.
 */
public class ElementTOIDComparerWithObservable implements IElementComparer {

    @Override
    public boolean equals(Object a, Object b) {
        // This test comes first, so an observable that is also a model element is still compared
        // by identity. If only one side is an observable, the result is false.
        if (a instanceof IObservable || b instanceof IObservable) {
            return a == b;
        }
        if (a instanceof ModelElementTO && b instanceof ModelElementTO) {
            return Objects.equals(((ModelElementTO) a).getId(), ((ModelElementTO) b).getId());
        }
        return Objects.equals(a, b);
    }

    @Override
    public int hashCode(Object element) {
        if (element instanceof IObservable) {
            return System.identityHashCode(element);
        }
        if (element instanceof ModelElementTO) {
            // Uses the id alone, so two transfer objects of the same element land in one bucket
            // and match in equals.
            return Objects.hashCode(((ModelElementTO) element).getId());
        }
        return Objects.hashCode(element);
    }
}
