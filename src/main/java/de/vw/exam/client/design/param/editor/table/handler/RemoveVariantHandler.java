/*
 * Removes the variants of the current table selection through the active editor's controller,
 * combining the shared helper with the base class selection lookup.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.design.param.editor.table.ParTableController;
import de.vw.exam.client.design.param.editor.table.selection.PTSelection;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class RemoveVariantHandler extends BaseParameterTableHandler {
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final ParTableController parTableController =
                ParameterTableHandlerUtil.getParTableController(event);
        final PTSelection selection = getPTSelection(event);
        // All variants the PTSelection reports are passed to the controller in one call.
        parTableController.removeVariant(selection.getVariants());
        return null;
    }
}
