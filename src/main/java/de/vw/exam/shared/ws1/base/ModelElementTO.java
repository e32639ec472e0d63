package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.NameTO;

import org.eclipse.emf.ecore.EObject;

/** An element of the model, known by its id. */
public interface ModelElementTO extends EObject {

    /**
     * Each accessor reads or writes by feature name through TOImpl. The string must equal the name
     * declared in BaseMeta.
     */
    default String getId() { return TOImpl.get(this, "id"); }

    /**
     * A null or empty id means the element has no id yet (IdUtil.isNull).
     */
    default void setId(String id) { TOImpl.set(this, "id", id); }

    default NameTO getName() { return TOImpl.get(this, "name"); }

    default void setName(NameTO name) { TOImpl.set(this, "name", name); }

    default ElementKind getType() { return TOImpl.get(this, "type"); }

    default void setType(ElementKind type) { TOImpl.set(this, "type", type); }

    /** The full name, for the kinds of TO that carry one (the browser TOs); null for the others. */
    default FullnameTO getFullname() { return null; }

    default String getIconStereotypeId() { return TOImpl.get(this, "iconStereotypeId"); }

    default void setIconStereotypeId(String id) { TOImpl.set(this, "iconStereotypeId", id); }

    /** False for an element the session may not see. */
    default boolean isVisible() { return TOImpl.get(this, "visible"); }

    default void setVisible(boolean visible) { TOImpl.set(this, "visible", visible); }
}
