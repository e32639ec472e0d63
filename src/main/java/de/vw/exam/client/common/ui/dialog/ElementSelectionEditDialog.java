package de.vw.exam.client.common.ui.dialog;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A resizable dialog in which the user picks model elements in a viewer (e.g. a browser tree) and
 * edits what depends on them. A double click on an element hands it to {@link #elementChosen}.
 */
public abstract class ElementSelectionEditDialog extends TrayDialog {

    protected ElementSelectionEditDialog(Shell parent) {
        super(parent);
        // Keeps the default shell style bits and adds RESIZE, so the user can resize the dialog.
        setShellStyle(getShellStyle() | org.eclipse.swt.SWT.RESIZE);
    }

    /** Fills the dialog area. */
    protected abstract void createDialogContents(Composite parent);

    /** The viewer the elements are picked in. */
    protected abstract StructuredViewer getStructuredViewer();

    /** What the dialog gives when it closed. */
    protected abstract Object returnObjectAfterClose();

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // The contents come first, because the viewer may only exist once they have been created.
        createDialogContents(area);
        StructuredViewer viewer = getStructuredViewer();
        // Without a viewer the dialog still opens, but double clicks do nothing.
        if (viewer != null) {
            // With several elements selected only the first is handed on. With none, null is
            // handed on.
            viewer.addDoubleClickListener(e -> elementChosen(viewer.getStructuredSelection().getFirstElement()));
        }
        return area;
    }

    /** The user double-clicked the element; nothing happens unless a subclass says so. */
    protected void elementChosen(Object element) {
    }
}
