/*
 * Command handler that looks up the active editor's ParTableController through
 * ParameterTableHandlerUtil and calls takeOverExecOrder on it, adding no checks of its own.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.design.param.editor.table.ParTableController;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class TakeOverExecOrderHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final ParTableController parTableController =
                ParameterTableHandlerUtil
                        .getParTableController(event);
        parTableController.takeOverExecOrder();
        return null;
    }

}
