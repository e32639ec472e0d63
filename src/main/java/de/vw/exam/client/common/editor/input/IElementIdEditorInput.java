package de.vw.exam.client.common.editor.input;

import org.eclipse.ui.IEditorInput;

/** The input of an editor that loads its element from the server by id. */
public interface IElementIdEditorInput extends IEditorInput {

    /**
     * The id the editor loads its element by. Inputs with equal ids name the same element.
     */
    String getElementId();
}
