package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/** The input of a parameter table, for the Parameter Table editor. */
public class ParameterTableEditorInput extends ElementIdEditorInput {

    /**
     * element must not be null. The id and equality are read from it.
     */
    public ParameterTableEditorInput(ModelElementTO element) {
        super(element);
    }
}
