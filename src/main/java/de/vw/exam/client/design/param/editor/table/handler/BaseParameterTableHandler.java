/*
 * Shared base for parameter table command handlers that act on the table selection. getPTSelection
 * unwraps the PTSelection from the current selection of the command event, so subclasses only
 * implement execute.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.design.param.editor.table.selection.PTSelection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class BaseParameterTableHandler extends AbstractHandler {

    /**
     * Returns the PTSelection the current selection is referring to.
     *
     * @param event
     *            the executionEvent
     * @return the PTSelection, or null if there is none
     */
    public PTSelection getPTSelection(final ExecutionEvent event) {
        final ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
        // Returns null at each step: when the selection is not structured, when it is empty, or
        // when its first element is not a PTSelection.
        if (!(currentSelection instanceof IStructuredSelection)) {
            return null;
        }
        final IStructuredSelection strSel = (IStructuredSelection) currentSelection;
        if (strSel.isEmpty()) {
            return null;
        }
        // Only the first element is examined, and any further elements are ignored.
        final Object firstElement = strSel.getFirstElement();
        if (!(firstElement instanceof PTSelection)) {
            return null;
        }
        return (PTSelection) firstElement;
    }

}
