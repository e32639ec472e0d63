package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/** The input of a parameter set, for the Parameter Set editor. */
public class ParameterSetEditorInput extends ElementIdEditorInput {

    /**
     * element must not be null. The id and equality are read from it.
     */
    public ParameterSetEditorInput(ModelElementTO element) {
        super(element);
    }
}
