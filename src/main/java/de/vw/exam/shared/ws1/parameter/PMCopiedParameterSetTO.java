package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.NameTO;

/** A copy of a stored parameter set made in the editor, created on the server when the editor saves. */
public interface PMCopiedParameterSetTO extends PMParameterSetContentTO {

    /**
     * name is declared for this type itself, since it does not extend CreateElementTO.
     */
    default NameTO getName() { return TOImpl.get(this, "name"); }

    default void setName(NameTO name) { TOImpl.set(this, "name", name); }

    /** The id of the stored set this is a copy of. */
    default String getCopiedFromParameterSet() { return TOImpl.get(this, "copiedFromParameterSet"); }

    /**
     * The original is named by id string, not held as a reference.
     */
    default void setCopiedFromParameterSet(String copiedFromParameterSet) { TOImpl.set(this, "copiedFromParameterSet", copiedFromParameterSet); }

    /** The id of the package the copy goes to, or of the parent of its child package. */
    default String getPackageId() { return TOImpl.get(this, "packageId"); }

    /**
     * Read together with childPackage: the two name the target package.
     */
    default void setPackageId(String packageId) { TOImpl.set(this, "packageId", packageId); }

    /** The name of a package below packageId to put the copy in; null for packageId itself. */
    default String getChildPackage() { return TOImpl.get(this, "childPackage"); }

    default void setChildPackage(String childPackage) { TOImpl.set(this, "childPackage", childPackage); }

    /** True when the copy does not derive from the bases of the original. */
    default boolean isDoNotInheritLikeOriginal() { return TOImpl.get(this, "doNotInheritLikeOriginal"); }

    /**
     * The getter unboxes the stored value, so a null value would throw NullPointerException.
     */
    default void setDoNotInheritLikeOriginal(boolean doNotInheritLikeOriginal) { TOImpl.set(this, "doNotInheritLikeOriginal", doNotInheritLikeOriginal); }
}
