package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/** The input of a parameter set or a composable test flow, for the Parameter Manager editor. */
public class ParametermanagerEditorInput extends ElementIdEditorInput {

    /**
     * element must not be null. The id and equality are read from it.
     */
    public ParametermanagerEditorInput(ModelElementTO element) {
        super(element);
    }
}
