package de.vw.exam.client.common.editor.findreplace;

/** An editor whose values can be searched and replaced by the {@link FindReplaceDialog}. */
public interface IFindReplace {

    /** Selects the next value that matches the text. */
    FindResult find(String text, FindStart start);

    /** Replaces the match in the selected value (when starting from the selection), then finds the next. */
    FindResult replace(String text, String replacement, FindStart start);

    /** Replaces every match. */
    FindResult replaceAll(String text, String replacement);
}
