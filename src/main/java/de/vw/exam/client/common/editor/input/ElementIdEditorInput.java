/*
 * The editor input for a single model element, keyed by the element's id. Name and tooltip come
 * from the element's display texts. Two inputs are equal only if they are of the same subclass and
 * have the same id. An editor kind therefore reuses its open editor for that element, while a
 * different editor kind can open the same element alongside it. The input does not persist: exists
 * is false and there is no persistable element.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.Objects;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * The input of an editor for one model element. Inputs of the same kind are equal when their
 * element ids are, so the workbench brings an open editor of the element to the front.
 */
public abstract class ElementIdEditorInput implements IElementIdEditorInput {

    private final ModelElementTO element;

    protected ElementIdEditorInput(ModelElementTO element) {
        this.element = element;
    }

    @Override
    public String getElementId() {
        return element.getId();
    }

    public ModelElementTO getElement() {
        return element;
    }

    @Override
    public boolean exists() {
        // With false, the workbench does not list the input among recently opened editors.
        return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        IWorkbenchAdapter adapter = Adapters.adapt(element, IWorkbenchAdapter.class);
        // The icon comes from the element's IWorkbenchAdapter. The result is null when the element
        // has none.
        return adapter == null ? null : adapter.getImageDescriptor(element);
    }

    @Override
    public String getName() {
        // Falls back to the id when the element has no name.
        return element.getName() == null ? getElementId() : element.getName().getDisplayText();
    }

    @Override
    public IPersistableElement getPersistable() {
        // Without a persistable element, the editor is not restored on the next start.
        return null;
    }

    @Override
    public String getToolTipText() {
        return element.getFullname() == null ? getName() : element.getFullname().getDisplayText();
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Only the element itself is offered, for example getAdapter(ModelElementTO.class) returns
        // it; any other type gives null.
        return adapter.isInstance(element) ? adapter.cast(element) : null;
    }

    @Override
    public boolean equals(Object other) {
        // The exact class is compared rather than instanceof, so a parameter set input and a
        // parameter manager input for the same id are not equal.
        return other != null && other.getClass() == getClass()
                && Objects.equals(getElementId(), ((ElementIdEditorInput) other).getElementId());
    }

    @Override
    public int hashCode() {
        // The class is hashed along with the id, keeping the hash consistent with equals.
        return Objects.hash(getClass(), getElementId());
    }
}
