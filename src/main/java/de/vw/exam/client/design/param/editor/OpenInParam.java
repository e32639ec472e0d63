/*
 * Opens a parameter set or composable test flow in the parameter manager editor. getEditorInput
 * wraps either kind in a ParametermanagerEditorInput, and the other three methods name the
 * perspective, the editor and the functional right this needs.
 */
package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.editor.input.ParametermanagerEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.shared.ws1.base.ComposableTestFlowTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.ui.IEditorInput;

public class OpenInParam extends AbstractOpenIn {

    @Override
    public IEditorInput getEditorInput(Object element) {
        // Any other element, null included, yields null. Both accepted kinds are cast to
        // ModelElementTO for the input.
        if (!(element instanceof ParameterSetTO || element instanceof ComposableTestFlowTO)) {
            return null;
        }
        return new ParametermanagerEditorInput((ModelElementTO) element);
    }

    @Override
    public String getPerspectiveId() {
        return "perspective.param.nonRestricted";
    }

    @Override
    public String getEditorId() {
        return "editor.param.parametermanagereditor.editParameterSetInParameterManagerEditor";
    }

    @Override
    public FunctionalRight getRequiredFunctionalRight() {
        return FunctionalRight.OPEN_PARAMETER_SET_IN_PARAMETER_MANAGER_EDITOR;
    }
}
