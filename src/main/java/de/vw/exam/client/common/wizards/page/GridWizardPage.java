package de.vw.exam.client.common.wizards.page;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * A wizard page laid out in a grid of {@link #COLUMNS} columns (label, field, button). Its fields
 * report their changes to {@link #modifyText}, which completes the page when
 * {@link #checkConstraint} accepts the input.
 */
public abstract class GridWizardPage extends WizardPage implements ModifyListener {

    /**
     * Every row takes three cells, so a subclass fills unused cells itself.
     */
    public static final int COLUMNS = 3;

    private String helpId;

    protected GridWizardPage(String pageName) {
        super(pageName);
    }

    /** The help context id of the page. */
    public void setHelp(String helpContextId) {
        this.helpId = helpContextId;
    }

    @Override
    public void createControl(Composite parent) {
        Composite grid = new Composite(parent, SWT.NONE);
        grid.setLayout(new GridLayout(COLUMNS, false));
        createPageContent(grid);
        // A subclass may set its own control in createPageContent. Otherwise the grid becomes the
        // control.
        if (getControl() == null) {
            setControl(grid);
        }
        // Applied after the content exists, so the font reaches every widget.
        Dialog.applyDialogFont(grid);
        // setHelp must come before createControl to take effect. Without a running workbench no
        // help is attached.
        if (helpId != null && PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(grid, helpId);
        }
    }

    /** Fills the page's grid. */
    protected abstract void createPageContent(Composite grid);

    /** Checks the input again (also called with null when something else than a text changed). */
    @Override
    public void modifyText(ModifyEvent e) {
        // Page completion always follows the latest check.
        setPageComplete(checkConstraint(e));
    }

    /** Whether the input is complete and valid; shows what is wrong as the page's error message. */
    protected abstract boolean checkConstraint(ModifyEvent e);
}
