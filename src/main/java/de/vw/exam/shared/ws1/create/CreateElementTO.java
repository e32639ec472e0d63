/*
 * Common fields of every create request. Each accessor reads or writes its value by feature name
 * through TOImpl, so each string here must match a feature that CreateMeta declares on
 * createElementTO, and the subtypes inherit these features.
 */
package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.NameTO;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** What the server needs to create a new element. */
public interface CreateElementTO extends EObject {

    /**
     * Name is declared as a single containment reference, so a NameTO set here gets this object as
     * its container.
     */
    default NameTO getName() { return TOImpl.get(this, "name"); }

    default void setName(NameTO name) { TOImpl.set(this, "name", name); }

    /** The id of the package (or container) to create the element in. */
    default String getContainerElementId() { return TOImpl.get(this, "containerElementId"); }

    default void setContainerElementId(String containerElementId) { TOImpl.set(this, "containerElementId", containerElementId); }

    default String getDescription() { return TOImpl.get(this, "description"); }

    default void setDescription(String description) { TOImpl.set(this, "description", description); }

    /** The German description. */
    default String getBeschreibung() { return TOImpl.get(this, "beschreibung"); }

    default void setBeschreibung(String beschreibung) { TOImpl.set(this, "beschreibung", beschreibung); }

    default String getIconStereotypeId() { return TOImpl.get(this, "iconStereotypeId"); }

    default void setIconStereotypeId(String iconStereotypeId) { TOImpl.set(this, "iconStereotypeId", iconStereotypeId); }

    /**
     * There is no setter: the caller fills the returned list in place, and the attribute is
     * non-unique, so the same id may occur twice.
     */
    default EList<String> getAdditionalStereotypeIds() { return TOImpl.get(this, "additionalStereotypeIds"); }
}
