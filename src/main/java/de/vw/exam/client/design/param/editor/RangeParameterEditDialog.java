/*
 * Provides a resizable status dialog for editing a range value as text. createDialogArea builds a
 * RangeValueComposite with this dialog as its modify listener and fills it with the initial
 * string. Each text change runs the composite's check and shows an OK or error status. When OK is
 * pressed, the composite's string is wrapped as a simple string TO, and returnObjectAfterClose
 * hands that TO to the caller.
 */
package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.ui.celleditor.ICellEditorDialog;
import de.vw.exam.client.common.ui.controls.RangeValueComposite;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class RangeParameterEditDialog extends StatusDialog implements ICellEditorDialog, ModifyListener {
	private RangeValueComposite rangeValueComposite;
	private ExpandedReferencingStringTO value;
	/**
	 * When this is null, setValue is skipped and the composite keeps the content it builds itself.
	 */
	private String initialValue = null;

	public RangeParameterEditDialog(Shell parent, String initialValue) {
		super(parent);
		this.setTitle("Edit Range Parameter");
		this.initialValue = initialValue;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		rangeValueComposite = new RangeValueComposite(composite, this);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred width of 300 pixels. FILL with grab lets the range controls grow when the
		// resizable dialog is enlarged.
		gd.widthHint = 300;
		rangeValueComposite.setLayoutData(gd);
		
		if (initialValue != null) {
			rangeValueComposite.setValue(initialValue);
		}
		
		composite.addHelpListener(new HelpListener() {

			@Override
			public void helpRequested(HelpEvent e) {
				String id = "de.vw.exam.client.assistance.help." + ParametermanagerEditor.class.getSimpleName();
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(id);
			}
			
		});

		return composite;
	}

	@Override
	protected void okPressed() {
		String stringValue = rangeValueComposite.getValue();
		// value is set only here, so returnObjectAfterClose returns null after a cancel.
		this.value = NameUtil.createSimpleStringTO(stringValue);
		super.okPressed();
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	@Override
	public ExpandedReferencingStringTO returnObjectAfterClose() {
		return this.value;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// A null message means the range text is valid.
		String errMsg = rangeValueComposite.check();
		if (errMsg == null) {
			updateStatus(Status.OK_STATUS);
		} else {
			IStatus errorStatus = new Status(Status.ERROR, "de.vw.exam.client.design.param", errMsg);
			updateStatus(errorStatus);
		}
	}

}
