package de.vw.exam.client.utilities.util.util;

public final class Util {

    private Util() {
    }

    /** True for null and for the empty string. */
    public static boolean isEmpty(String text) {
        // Blanks count as text: " " gives false.
        return text == null || text.isEmpty();
    }
}
