/*
 * Open-in command that shows a ParameterTableTO in the parameter table editor. It uses the
 * non-restricted modeler perspective and requires the OPEN_PARAMETER_TABLE functional right.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.common.editor.input.ParameterTableEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.shared.ws1.base.ParameterTableTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.ui.IEditorInput;

public class OpenInParamTable extends AbstractOpenIn {

	@Override
	public IEditorInput getEditorInput(final Object element) {
		// Any element that is not a ParameterTableTO yields no editor input.
		if (element instanceof ParameterTableTO) {
			return new ParameterTableEditorInput((ParameterTableTO) element);
		}
		return null;
	}

	@Override
	public String getPerspectiveId() {
		return "perspective.modeler.nonRestricted";
	}

	@Override
	public String getEditorId() {
		return "editor.param.parametertableditor.editParameterTable";
	}

    @Override
    public FunctionalRight getRequiredFunctionalRight() {
        return FunctionalRight.OPEN_PARAMETER_TABLE;
    }

}
