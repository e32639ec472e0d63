package de.vw.exam.shared.ws1.basetypes.devel;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** Sets of element kinds that belong together. */
public final class ElementKindUtil {

    /**
     * Each set is an unmodifiable view of an EnumSet, so adding to any of them throws
     * UnsupportedOperationException.
     */
    public static final Set<ElementKind> ELEMENT_ALL = Collections.unmodifiableSet(EnumSet.allOf(ElementKind.class));

    /** The kinds that hold other elements as a package does. */
    public static final Set<ElementKind> PACKAGE_VARIANTS = Collections.unmodifiableSet(EnumSet.of(ElementKind.PROJECT,
            ElementKind.PACKAGE, ElementKind.LIBRARY, ElementKind.LIB_MODULE));

    public static final Set<ElementKind> PARAMETER_CONTAINER = Collections.unmodifiableSet(EnumSet.of(
            ElementKind.PARAMETER_CLASS, ElementKind.PARAMETER_GROUP));

    public static final Set<ElementKind> TEST_FLOW_KINDS = Collections.unmodifiableSet(EnumSet.of(ElementKind.TEST_SEQUENCE,
            ElementKind.TEST_ACTIVITY, ElementKind.TEST_LOGIC, ElementKind.LEGACY_TEST_CASE, ElementKind.LEGACY_ADMIN_CASE));

    /** The kinds of elements a parameter value may refer to. */
    public static final Set<ElementKind> ELEMENTS_VALID_IN_PARAMVALUES = Collections.unmodifiableSet(EnumSet.of(
            ElementKind.PARAMETER_CLASS, ElementKind.PARAMETER_GROUP, ElementKind.PARAMETER, ElementKind.LITERAL,
            ElementKind.PARAMETER_SET, ElementKind.PARAMETER_TABLE));

    private ElementKindUtil() {
    }

    /** The kinds to show in a tree to reach elements of the given kinds: those and the package kinds. */
    public static Set<ElementKind> getShownTypesTO(ElementKind... kinds) {
        // With no kinds, only the package kinds are returned.
        return getShownTypesTO(Arrays.asList(kinds));
    }

    /**
     * A null kind throws NullPointerException, because an EnumSet holds no null. {PARAMETER_SET}
     * gives PROJECT, PACKAGE, LIBRARY, LIB_MODULE and PARAMETER_SET.
     */
    public static Set<ElementKind> getShownTypesTO(java.util.Collection<ElementKind> kinds) {
        // A fresh set on each call, so the caller may change it without touching PACKAGE_VARIANTS.
        Set<ElementKind> shown = EnumSet.copyOf(PACKAGE_VARIANTS);
        shown.addAll(kinds);
        return shown;
    }
}
