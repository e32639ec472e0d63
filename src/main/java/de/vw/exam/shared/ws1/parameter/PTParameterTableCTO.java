package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** A parameter table as its editor edits it: variants (rows) with values for the parameters of its groups (columns). */
public interface PTParameterTableCTO extends LockedObjectTO {

    /** The last local id given to a value of this table. */
    default int getNextLocalId() { return TOImpl.get(this, "nextLocalId"); }

    /**
     * Keep this at least as high as every local id in use, or createNextLocalId gives out one
     * again.
     */
    default void setNextLocalId(int nextLocalId) { TOImpl.set(this, "nextLocalId", nextLocalId); }

    /** The context the table was loaded in. */
    default RefContextTO getContext() { return TOImpl.get(this, "context"); }

    /**
     * As a context, the table is never equal to the plain table with the same id.
     */
    default void setContext(RefContextTO context) { TOImpl.set(this, "context", context); }

    /** The ids of the tables this one derives its variants and values from. */
    default EList<String> getBaseTableIds() { return TOImpl.get(this, "baseTableIds"); }

    /**
     * Like variants and parameterGroups, a live list with no setter, edited in place.
     */
    default EList<PTClassificationDimensionTO> getClassificationDimensions() { return TOImpl.get(this, "classificationDimensions"); }

    /** The variant whose values stand for every variant that has none of its own. */
    default PTParameterVariantTO getDefaultVariant() { return TOImpl.get(this, "defaultVariant"); }

    default void setDefaultVariant(PTParameterVariantTO defaultVariant) { TOImpl.set(this, "defaultVariant", defaultVariant); }

    default EList<PTParameterVariantTO> getVariants() { return TOImpl.get(this, "variants"); }

    default EList<PTParameterContainerTO> getParameterGroups() { return TOImpl.get(this, "parameterGroups"); }

    /** Gives out the next local id for a new value of this table. */
    default int createNextLocalId() {
        // Example: from 4 it stores 5 and returns 5. Past Integer.MAX_VALUE the int wraps to
        // negative.
        setNextLocalId(getNextLocalId() + 1);
        return getNextLocalId();
    }
}
