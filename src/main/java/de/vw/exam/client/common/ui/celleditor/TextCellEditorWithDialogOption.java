/*
 * Shows a single-line typed-id text next to a "..." button in a two-column grid without margins or
 * spacing, so the pair fills the cell like a plain text editor. Enter and Escape in the text
 * behave as in the base editor, and the button opens the subclass's dialog. A focus loss from
 * either child is checked one event-loop turn later, so moving between text and button, or into
 * the open dialog, does not end the edit. A dialog result replaces the text and is applied at
 * once; without one, focus returns to the text.
 */
package de.vw.exam.client.common.ui.celleditor;

import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * A cell editor of the tree viewer's cells for a text with references, typed in place or entered in
 * a dialog that the "..." button opens; the dialog's value is applied at once.
 *
 * @param <T> what the edited cell holds, for the dialog
 */
public abstract class TextCellEditorWithDialogOption<T> extends TypedIdStyledTextCellEditor {

    /** What the edited cell holds. */
    protected T value;

    private Composite composite;

    /**
     * Set only while the dialog's open call runs, so any deferred focus check that fires in that
     * span leaves the editor active.
     */
    private boolean dialogOpen;

    public TextCellEditorWithDialogOption(BaseTypedIdTreeViewer treeViewer, T value) {
        // The base constructor builds the control, so value is still null while createControl runs
        // and createControl must not read it.
        super(treeViewer.getTree());
        this.value = value;
    }

    /** The dialog the button opens. */
    protected abstract ICellEditorDialog createBaseValueEditDialog();

    @Override
    protected Control createControl(Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        composite.setLayout(layout);
        // Assigns the inherited text field, because doGetValue, doSetValue and doSetFocus of the
        // base editor all work on it.
        text = new TypedIdStyledText(composite, SWT.SINGLE);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        hookText(text);
        Button button = new Button(composite, SWT.PUSH);
        button.setText("...");
        button.setToolTipText("Open the value dialog");
        button.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));
        button.addListener(SWT.Selection, e -> openDialog());
        FocusAdapter leave = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Deferred so that, when the check runs, focus has already reached its new
                // control; only then can focus inside this composite be told apart from focus that
                // left it.
                Display display = composite.getDisplay();
                display.asyncExec(() -> {
                    if (!composite.isDisposed() && !dialogOpen && !isFocusInside(display.getFocusControl())) {
                        TextCellEditorWithDialogOption.this.focusLost();
                    }
                });
            }
        };
        text.addFocusListener(leave);
        button.addFocusListener(leave);
        return composite;
    }

    private boolean isFocusInside(Control focus) {
        // Walks up the parent chain from the focused control; with no focus control at all (null)
        // the answer is false and the edit ends.
        for (Control c = focus; c != null; c = c.getParent()) {
            if (c == composite) {
                return true;
            }
        }
        return false;
    }

    /** Opens the dialog and applies the value entered there. */
    protected void openDialog() {
        ICellEditorDialog dialog = createBaseValueEditDialog();
        // The finally clears the flag even when open throws, so focus loss can end the edit again
        // afterwards.
        dialogOpen = true;
        try {
            dialog.open();
        } finally {
            dialogOpen = false;
        }
        ExpandedReferencingStringTO result = dialog.returnObjectAfterClose();
        // The editor may have been disposed while the dialog was open, so the widgets are touched
        // only if the composite still lives.
        if (result != null && !composite.isDisposed()) {
            text.setDisplayText(result);
            // Marked dirty before the apply event so that listeners treat the new text as a
            // changed value; the value they read comes back from the text.
            markDirty();
            fireApplyEditorValue();
            deactivate();
        } else if (!composite.isDisposed()) {
            text.setFocus();
        }
    }
}
