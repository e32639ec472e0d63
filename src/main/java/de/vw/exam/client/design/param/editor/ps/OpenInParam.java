/*
 * Lets the shared open-in command open a parameter set in the parameter set editor. A
 * ParameterSetTO becomes a ParameterSetEditorInput and any other element yields null. The command
 * is tied to a fixed perspective, editor id and required functional right.
 */
package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.client.common.editor.input.ParameterSetEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.ui.IEditorInput;

public class OpenInParam extends AbstractOpenIn {

	@Override
	public IEditorInput getEditorInput(Object element) {
		if (element instanceof ParameterSetTO) {
			return new ParameterSetEditorInput((ParameterSetTO) element);
		}
		return null;
	}

	@Override
	public String getPerspectiveId() {
		return "perspective.param.nonRestricted";
	}

	@Override
	public String getEditorId() {
		return "editor.param.parameterseteditor.editParameterSetInParameterSetEditor";
	}

	@Override
	public FunctionalRight getRequiredFunctionalRight() {
		return FunctionalRight.OPEN_PARAMETER_SET_IN_PARAMETER_SET_EDITOR;
	}
}
