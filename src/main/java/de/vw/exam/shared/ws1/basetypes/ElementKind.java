package de.vw.exam.shared.ws1.basetypes;

import java.util.EnumSet;
import java.util.Set;

/** The kinds of the model's elements. */
public enum ElementKind {
    /**
     * Ids carry these names, so renaming a constant changes its ids.
     */
    PROJECT,
    PACKAGE,
    LIBRARY,
    LIB_MODULE,
    PARAMETER,
    PARAMETER_CLASS,
    PARAMETER_GROUP,
    PARAMETER_SET,
    PARAMETER_TABLE,
    LITERAL,
    TEST_SEQUENCE,
    TEST_ACTIVITY,
    TEST_LOGIC,
    LEGACY_TEST_CASE,
    LEGACY_ADMIN_CASE;

    /** A set of just this kind. */
    public Set<ElementKind> getSingleton() {
        // A new, changeable EnumSet on each call.
        return EnumSet.of(this);
    }
}
