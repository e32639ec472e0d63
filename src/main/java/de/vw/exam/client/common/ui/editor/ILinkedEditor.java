package de.vw.exam.client.common.ui.editor;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/** An editor that stands for one model element: the browser can link with it. */
public interface ILinkedEditor {

    /** The element the editor edits. */
    ModelElementTO getLinkedElement();
}
