package de.vw.exam.shared.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    /** True for null and for the empty string. */
    public static boolean isEmpty(String text) {
        // Blanks count as text: " " gives false.
        return text == null || text.isEmpty();
    }
}
