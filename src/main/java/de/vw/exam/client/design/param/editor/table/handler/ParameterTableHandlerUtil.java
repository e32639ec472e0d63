/*
 * Static helper that resolves the ParTableController of the active ParameterTableEditor for a
 * command event, and is shared by the handlers that need only the controller.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.design.param.editor.table.ParTableController;
import de.vw.exam.client.design.param.editor.table.ParameterTableEditor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ParameterTableHandlerUtil {

    private ParameterTableHandlerUtil() {
        // nothing to do here, utility class
    }

    public static ParTableController getParTableController(
            final ExecutionEvent event)
            throws ExecutionException {
        // Throws ExecutionException when no editor is active and ClassCastException when the
        // active editor is of another type.
        final IEditorPart part = HandlerUtil.getActiveEditorChecked(event);
        final ParameterTableEditor parameterTableEditor = (ParameterTableEditor) part;
        return parameterTableEditor.getParTableController();
    }
}
