/*
 * Uses one TypedIdStyledText as the whole control; hookText adds the Enter and Escape handling,
 * which subclasses building a larger control call on their own text. Values go in through
 * setDisplayText, either as a DisplayTextTO or as plain text from toString, and come back as the
 * text's expanded referencing string.
 */
package de.vw.exam.client.common.ui.celleditor;

import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.shared.ws1.types.DisplayTextTO;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A cell editor for a text with references: its value is set as a {@link DisplayTextTO} and comes
 * back as an {@link de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO}. Enter applies, Escape
 * cancels, leaving the cell applies.
 */
public class TypedIdStyledTextCellEditor extends CellEditor {

    /**
     * Protected so that a subclass's createControl can assign it; every value and focus method
     * here needs it set.
     */
    protected TypedIdStyledText text;

    public TypedIdStyledTextCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected Control createControl(Composite parent) {
        text = new TypedIdStyledText(parent, SWT.SINGLE);
        hookText(text);
        text.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                TypedIdStyledTextCellEditor.this.focusLost();
            }
        });
        return text;
    }

    /** Enter applies the value, Escape cancels the edit. */
    protected void hookText(TypedIdStyledText styledText) {
        styledText.addTraverseListener(e -> {
            // Cancelling the traversal keeps Escape and Return from moving focus or triggering a
            // default button, so both keys reach the key listener below.
            if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
                e.doit = false;
            }
        });
        styledText.addKeyListener(new org.eclipse.swt.events.KeyAdapter() {
            @Override
            public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
                // Both the main Enter key and the keypad Enter apply and then deactivate; Escape
                // only fires the cancel event and leaves deactivation to its listeners.
                if (e.character == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    fireApplyEditorValue();
                    deactivate();
                } else if (e.character == SWT.ESC) {
                    fireCancelEditor();
                }
            }
        });
    }

    @Override
    protected Object doGetValue() {
        return text.toExpandedReferencingStringTO();
    }

    @Override
    protected void doSetFocus() {
        text.setFocus();
        // Selecting everything on focus makes typing replace the old value.
        text.selectAll();
    }

    @Override
    protected void doSetValue(Object value) {
        if (value instanceof DisplayTextTO) {
            text.setDisplayText((DisplayTextTO) value);
        } else {
            // Null becomes a null display text; any other object is shown as its toString.
            text.setDisplayText(value == null ? null : value.toString());
        }
    }
}
