/*
 * Command handler that asks the controller of the active parameter table editor to add a variant;
 * what the variant contains is decided inside ParTableController.addVariant.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.design.param.editor.table.ParameterTableEditor;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class AddVariantHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final IEditorPart part = HandlerUtil.getActiveEditorChecked(event);
        // Throws ClassCastException if the active editor is not a ParameterTableEditor.
        final ParameterTableEditor parameterTableEditor = (ParameterTableEditor) part;
        parameterTableEditor.getParTableController().addVariant();
        return null;
    }

}
