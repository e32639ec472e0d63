/*
 * Removes the parameters of the current table selection through the active editor's controller.
 * The controller comes from the shared helper and the selection from the base class.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.design.param.editor.table.ParTableController;
import de.vw.exam.client.design.param.editor.table.selection.PTSelection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class RemoveParameterHandler extends BaseParameterTableHandler {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final ParTableController parTableController =
                ParameterTableHandlerUtil.getParTableController(event);
        final PTSelection selection = getPTSelection(event);
        // All parameters the PTSelection reports are passed to the controller in one call.
        parTableController.removeParameter(selection.getParameters());
        return null;
    }
}
