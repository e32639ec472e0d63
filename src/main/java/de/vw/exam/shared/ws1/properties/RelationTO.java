package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** A relation of an element to others: outgoing (e.g. to its base classes) or incoming (e.g. from derived ones). */
public interface RelationTO extends EObject {

    /** The kind of relation, one of the constants below. */
    default String getRelationType() { return TOImpl.get(this, "relationType"); }

    default void setRelationType(String relationType) { TOImpl.set(this, "relationType", relationType); }

    /**
     * True for a relation from another element to this one, false for one from this element to
     * others.
     */
    default boolean isIncoming() { return TOImpl.get(this, "incoming"); }

    default void setIncoming(boolean incoming) { TOImpl.set(this, "incoming", incoming); }

    default EList<BrowserElementTO> getReferenced() { return TOImpl.get(this, "referenced"); }

    /**
     * With isIncoming this tells the two directions apart, e.g. base classes from derived ones.
     */
    String INHERITANCE = "inheritance";

    String PARAMETERIZATION = "parameterization";
}
