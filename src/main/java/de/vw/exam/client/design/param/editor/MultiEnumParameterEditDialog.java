/*
 * Modal status dialog that edits a multi-enum value for a cell editor. The composite is filled
 * from the default value and the checked value. On OK its value replaces checkedValue, and
 * returnObjectAfterClose wraps checkedValue as a simple string TO. If the dialog is cancelled, or
 * no default value was given, that result is the checked value passed to the constructor.
 */
package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.ui.celleditor.ICellEditorDialog;
import de.vw.exam.client.common.ui.controls.MultiEnumValueComposite;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Allows editing MultiEnumParameter
 */
public class MultiEnumParameterEditDialog extends StatusDialog implements ICellEditorDialog {
	private MultiEnumValueComposite multiEnumValueComposite;
	private String defaultValue = null;
	private String checkedValue = null;

	public MultiEnumParameterEditDialog(final Shell parent, final String defaultValue, final String checkedValue) {
		super(parent);
		// The title is set before the shell exists, and StatusDialog applies it when the shell is
		// created.
		this.setTitle("Edit MultiEnum Parameter");
		this.defaultValue = defaultValue;
		this.checkedValue = checkedValue;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);

		this.multiEnumValueComposite = new MultiEnumValueComposite(composite);
		final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Gives the list a starting width of 300 pixels while it still fills the dialog area.
		gd.widthHint = 300;
		this.multiEnumValueComposite.setLayoutData(gd);

		// With a null default value the composite is left empty.
		if (this.defaultValue != null) {
			this.multiEnumValueComposite.setValues(this.defaultValue, this.checkedValue);
		}

		composite.addHelpListener(new HelpListener() {
			public void helpRequested(final HelpEvent e) {
				// The help context id ends with the simple name of ParametermanagerEditor, so this
				// dialog opens that editor's help page.
				String id = "de.vw.exam.client.assistance.help." + ParametermanagerEditor.class.getSimpleName();
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(id);
			}
		});

		return composite;
	}

	@Override
	protected void okPressed() {
		// The value is read before super.okPressed, which closes the dialog and disposes the
		// composite; an unfilled composite (no default value) leaves the checked value as it is.
		if (this.defaultValue != null) {
			this.checkedValue = this.multiEnumValueComposite.getValue();
		}
		super.okPressed();
	}

	/**
	 * JFace dialogs are not resizable by default, and this override makes this one resizable.
	 */
	protected boolean isResizable() {
		return true;
	}

	@Override
	public ExpandedReferencingStringTO returnObjectAfterClose() {
		// This method is meant to be called after close, when checkedValue holds the result of OK
		// or still the initial value.
		return NameUtil.createSimpleStringTO(this.checkedValue);
	}
}
