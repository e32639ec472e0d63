/*
 * A modeless Find/Replace dialog that works on whichever editor is active when a button is
 * pressed. That editor must adapt to IFindReplace. Each button passes the two texts to find,
 * replace or replaceAll. showResult then reports the outcome and stores in start where the next
 * search begins. A found match makes the next search continue from the selection; any other result
 * resets it to the top. Closing the dialog is the only button that does not touch the editor.
 */
package de.vw.exam.client.common.editor.findreplace;

import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Find / Replace over the values of the active editor, adapted to {@link IFindReplace}. The dialog
 * stays open beside the editor; after a match the next search goes on from the selection, after the
 * bottom it starts from the top again.
 */
public class FindReplaceDialog extends Dialog {

    /**
     * Offset from CLIENT_ID so these ids do not clash with the standard dialog button ids such as
     * CLOSE_ID.
     */
    static final int FIND_ID = IDialogConstants.CLIENT_ID + 1;
    static final int REPLACE_ID = IDialogConstants.CLIENT_ID + 2;
    static final int REPLACE_ALL_ID = IDialogConstants.CLIENT_ID + 3;

    private final String message;
    private final String initValue;
    /**
     * Not final, because showResult rewrites it after each action.
     */
    private FindStart start;
    private Text findText;
    private Text replaceText;
    private Label status;

    public FindReplaceDialog(String message, String initValue, FindStart start) {
        // A null parent shell keeps the dialog from being tied to one workbench window.
        super((Shell) null);
        this.message = message;
        this.initValue = initValue == null ? "" : initValue;
        this.start = start;
        // MODELESS, together with setBlockOnOpen(false), makes open() return at once so the user
        // can keep working in the editor.
        setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS | SWT.RESIZE);
        setBlockOnOpen(false);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Find/Replace");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        Label msg = new Label(area, SWT.WRAP);
        msg.setText(message);
        msg.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        new Label(area, SWT.NONE).setText("Find:");
        findText = new Text(area, SWT.BORDER);
        findText.setText(initValue);
        findText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(area, SWT.NONE).setText("Replace with:");
        replaceText = new Text(area, SWT.BORDER);
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd.widthHint = 250;
        replaceText.setLayoutData(gd);
        status = new Label(area, SWT.NONE);
        status.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Find is the default button, so Enter in a text field runs a search.
        createButton(parent, FIND_ID, "&Find", true);
        createButton(parent, REPLACE_ID, "&Replace", false);
        createButton(parent, REPLACE_ALL_ID, "Replace &All", false);
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.CLOSE_ID) {
            close();
            return;
        }
        // The target is looked up on every press, so the dialog follows a switch to another
        // editor. An editor that does not adapt to IFindReplace only gets a status message.
        IFindReplace target = Adapters.adapt(RCPTools.getActiveEditor(), IFindReplace.class);
        if (target == null) {
            status.setText("No editor to search in");
            return;
        }
        FindResult result;
        if (buttonId == FIND_ID) {
            result = target.find(findText.getText(), start);
        } else if (buttonId == REPLACE_ID) {
            result = target.replace(findText.getText(), replaceText.getText(), start);
        } else {
            result = target.replaceAll(findText.getText(), replaceText.getText());
        }
        showResult(result);
    }

    /** Shows the result and sets where the next search starts. */
    void showResult(FindResult result) {
        // For example, FOUND_NEXT sets START_FROM_SELECTION. REACHED_BOTTOM sets START_FROM_TOP,
        // so pressing Find again wraps around to the first value.
        start = result == FindResult.FOUND_NEXT ? FindStart.START_FROM_SELECTION : FindStart.START_FROM_TOP;
        switch (result) {
        case FOUND_NEXT:
            status.setText("");
            break;
        case REACHED_BOTTOM:
            status.setText("String not found (reached the bottom; the next search starts at the top)");
            break;
        case REACHED_BOTTOM_AFTER_REPLACE:
            status.setText("Replaced all matches");
            break;
        default:
            status.setText("Nothing to search");
        }
        // The status text changes length, so the area is laid out again to fit the label.
        status.getParent().layout();
    }
}
