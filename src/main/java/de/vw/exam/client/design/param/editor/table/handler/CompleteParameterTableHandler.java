/*
 * Command handler that completes the parameter table of the active editor. It passes the id of the
 * editor's linked element to ParTableController.completeParameterTable as the flow id.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.design.param.editor.table.ParTableController;
import de.vw.exam.client.design.param.editor.table.ParameterTableEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CompleteParameterTableHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final IEditorPart part = HandlerUtil.getActiveEditorChecked(event);
        final ParameterTableEditor parameterTableEditor = (ParameterTableEditor) part;
        final ParTableController parTableController = parameterTableEditor
                .getParTableController();
        // The editor must have a linked element here, otherwise getId is called on null.
        final String flowId = parameterTableEditor.getLinkedElement().getId();
        parTableController.completeParameterTable(flowId);
        return null;
    }

}
