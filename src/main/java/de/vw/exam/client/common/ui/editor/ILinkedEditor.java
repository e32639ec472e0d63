package de.vw.exam.client.common.ui.editor;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/** An editor of a model element, which the browsers link with. */
public interface ILinkedEditor {

    /** The element the editor edits. */
    ModelElementTO getLinkedElement();
}
