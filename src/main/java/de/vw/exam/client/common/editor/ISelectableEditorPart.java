package de.vw.exam.client.common.editor;

/** An editor that can select parts of its content named by ids (e.g. after opening it). */
public interface ISelectableEditorPart {

    /** Selects what the ids name; what the ids are is up to the editor. */
    void selectObjects(String[] ids);
}
