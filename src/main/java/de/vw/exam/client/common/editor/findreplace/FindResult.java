package de.vw.exam.client.common.editor.findreplace;

/** What a find or replace did. */
public enum FindResult {
    /** Nothing to search (no text, no values). */
    NOTHING_DONE,
    /** The next match is selected. */
    FOUND_NEXT,
    /** No match below the start. */
    REACHED_BOTTOM,
    /** Every match was replaced. */
    REACHED_BOTTOM_AFTER_REPLACE
}
