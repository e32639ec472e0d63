package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** The relations of an element, for the Properties view. */
public interface RelationPropertiesCTO extends ModelElementTO {

    /**
     * Incoming and outgoing relations share this list; RelationTO.isIncoming tells them apart.
     */
    default EList<RelationTO> getRelations() { return TOImpl.get(this, "relations"); }
}
