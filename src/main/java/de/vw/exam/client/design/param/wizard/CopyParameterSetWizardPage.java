/*
 * A name and package page for copying a parameter set, which shows the original name read-only
 * above the editable name. The name field is prefilled with the editor's next free name for the
 * original, and a checkbox selects whether the copy keeps the same parents. The separator and
 * description parts are left empty. The wizard reads the choices through getObjectName, getPackage
 * and getDeepCopy.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.wizards.page.NamePackageDescriptionWizardPage;
import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.design.param.preference.ParamPreferenceConstants;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.types.NameTO;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CopyParameterSetWizardPage extends NamePackageDescriptionWizardPage {
    protected ParametermanagerEditor editor;
    private PMParameterSetContentTO toCopy;
    private Button deepCopy;

    public CopyParameterSetWizardPage(ParametermanagerEditor editor, PMParameterSetContentTO toCopy) {
        // The editor's parent package of the editor input becomes the initial package selection.
        super("Copy ParameterSet(s)", new StructuredSelection(editor.getEditorInputParentPackage()));
        this.editor = editor;
        this.toCopy = toCopy;
    }

    @Override
    protected void createNamePart(Composite parent) {
        Label originalLabel = new Label(parent, SWT.NONE);
        originalLabel.setText("Original:");
        originalLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

        // Read-only and filled with the shell's background, so it is shown as fixed information
        // rather than as an input.
        TypedIdStyledText originalText = new TypedIdStyledText(parent, SWT.BORDER | SWT.READ_ONLY);
        originalText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1));
        originalText.setDisplayText(DataAccessor.getNameTO(toCopy));
        originalText.setBackground(getShell().getBackground());

        // The superclass name row comes after the original row, so the original appears above the
        // new name.
        super.createNamePart(parent);
    }

    @Override
    protected void createPackagePart(Composite parent) {
        super.createPackagePart(parent);
        Label l = new Label(parent, SWT.NONE);
        // The empty label fills the first grid cell, which moves the checkbox into the next
        // column, under the package field.
        l.setText("");
        deepCopy = new Button(parent, SWT.CHECK);
        deepCopy.setText("Copy should have same Parents");
        deepCopy.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        // The checkbox starts from the stored deep copy preference, not from the set being copied.
        deepCopy.setSelection(ParamPreferenceConstants.getDeepCopy());
        NameTO nextName = editor.getNextFreeName(DataAccessor.getNameTO(toCopy));
        // The name field already exists at this point, because createNamePart runs first; it is
        // prefilled with a free name for the original so that it can be used as is.
        name.setDisplayText(nextName);
    }

    @Override
    protected void createSeparator(Composite parent) {
        // we dont need a separator here
    }

    @Override
    protected void createDescriptionPart(Composite parent) {
        // we dont need a description here
    }

    /**
     * Returns the selection of the "same Parents" button
     *
     * @return deepCopy
     */
    public boolean getDeepCopy() {
        // Valid only after createPackagePart has created the button.
        return deepCopy.getSelection();
    }
}
