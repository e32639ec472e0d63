package de.vw.exam.client.common.editor.findreplace;

/** Where a search starts. */
public enum FindStart {
    /** At the first element. */
    START_FROM_TOP,
    /** Just after the selected element. */
    START_FROM_SELECTION
}
