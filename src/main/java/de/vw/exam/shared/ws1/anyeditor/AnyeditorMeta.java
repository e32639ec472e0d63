/*
 * Declares the anyeditor metamodel: a locked-object class whose supertype is the base model
 * element, and a reference-context class. It also gives factory methods for both classes, which
 * are reached through the single FACTORY instance.
 */
package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.base.BaseMeta;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.devel.TOPackage;

import java.util.Date;

import org.eclipse.emf.ecore.EClass;

/** The package of the editors' contexts and locks, and its factory. */
public final class AnyeditorMeta extends TOPackage {

    public static final AnyeditorMeta FACTORY = new AnyeditorMeta();

    /**
     * Reading BaseMeta.FACTORY here makes BaseMeta initialise first, so its modelElementTO exists
     * before it is named as a supertype.
     */
    public final EClass lockedObjectTO = cls(LockedObjectTO.class, LockedObjectTOImpl::new, BaseMeta.FACTORY.modelElementTO);
    public final EClass refContextTO = cls(RefContextTO.class, RefContextTOImpl::new);

    private AnyeditorMeta() {
        super("anyeditor");
        // These feature names must match the strings that LockedObjectTO and RefContextTO pass to
        // TOImpl.get and TOImpl.set, e.g. "lockedBy"; a mismatch is not caught while compiling.
        attr(lockedObjectTO, "writable", boolean.class);
        attr(lockedObjectTO, "lockedBy", String.class, true);
        attr(lockedObjectTO, "lockedByThisSessionUntil", Date.class);
        ref(refContextTO, "contextResident", BaseMeta.FACTORY.modelElementTO, false, false);
        ref(refContextTO, "containedElementsPool", BaseMeta.FACTORY.modelElementTO, true, true);
        done();
    }

    public LockedObjectTO createLockedObjectTO() { return create(lockedObjectTO); }

    public RefContextTO createRefContextTO() { return create(refContextTO); }

    static class LockedObjectTOImpl extends TOImpl implements LockedObjectTO {}

    static class RefContextTOImpl extends TOImpl implements RefContextTO {}
}
