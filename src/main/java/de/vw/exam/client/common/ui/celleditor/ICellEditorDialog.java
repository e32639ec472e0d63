package de.vw.exam.client.common.ui.celleditor;

import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

/** A dialog that a cell editor opens to edit its value. */
public interface ICellEditorDialog {

    /**
     * Gives the dialog's return code; callers read the value from returnObjectAfterClose instead.
     */
    int open();

    /** The value the user entered; null when there is none (e.g. after Cancel). */
    ExpandedReferencingStringTO returnObjectAfterClose();
}
