package de.vw.exam.shared.ws1.basetypes.devel;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/**
 * The ids of model elements. An id has the form {@code <kind>:<number>}, e.g.
 * {@code PARAMETER_SET:12}, so the kind of an element can be read from its id.
 */
public final class IdUtil {

    private IdUtil() {
    }

    public static String createId(ElementKind kind, long number) {
        // PARAMETER_SET with 12 gives "PARAMETER_SET:12".
        return kind.name() + ':' + number;
    }

    /** The kind an id names, or null when it names none. */
    public static ElementKind getElementKind(String id) {
        // Only the text before the first colon is read, so "PARAMETER:1:x" gives PARAMETER. An
        // unknown prefix gives null and does not throw.
        int colon = isNull(id) ? -1 : id.indexOf(':');
        if (colon < 0) {
            return null;
        }
        try {
            return ElementKind.valueOf(id.substring(0, colon));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** True for an element that has no id yet. */
    public static boolean isNull(String id) {
        return id == null || id.isEmpty();
    }
}
