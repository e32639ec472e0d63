/*
 * Supplies a text cell editor for a parameter value that can also open a dialog. The constructor
 * passes the tree viewer and value to the superclass and keeps the reference context, which the
 * dialog hook later hands to the parameter dialog factory.
 */
package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.ui.celleditor.ICellEditorDialog;
import de.vw.exam.client.common.ui.celleditor.TextCellEditorWithDialogOption;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.param.dialog.ParameterDialogFactory;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

public class ParameterValueCellEditor extends TextCellEditorWithDialogOption<PMParameterValueTO> {
	/**
	 * Set once in the constructor and read only when the edit dialog is created.
	 */
	private RefContextTO ctx;

	public ParameterValueCellEditor(RefContextTO ctx, BaseTypedIdTreeViewer treeViewer,
			PMParameterValueTO parameterValue) {
		super(treeViewer, parameterValue);
		this.ctx = ctx;
	}

	@Override
	protected ICellEditorDialog createBaseValueEditDialog() {
		// The dialog needs the reference context kept from construction.
		return ParameterDialogFactory.createParamSetValueDialog(value, ctx, getControl().getShell());
	}
}
