/*
 * Deletes elements from the active parameter set editor. While a cell editor is open, the delete
 * goes to that cell. Otherwise each selected container instance is removed from the parameter set,
 * and each selected parameter value is removed from the container that DataAccessor finds for it.
 * updateElement gives the bound menu or toolbar item a fixed "Delete" label.
 */
package de.vw.exam.client.design.param.commands.ps;

import de.vw.exam.client.design.param.editor.ps.ParameterSetEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * AbstractHandler, um den Befehl "Parameter Delete" auf dem Parameterset Editor
 * und dessen Mini-Elementen zu aktivieren.
 */
public class DeleteParameterSetEditorElementCommand extends AbstractHandler implements IElementUpdater {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        // The cast is unchecked, so this handler relies on the active editor being a
        // ParameterSetEditor.
        final ParameterSetEditor editor = (ParameterSetEditor) RCPTools.getActiveEditor();
        final CellEditor cellEditor = editor.getActiveCellEditor();
        // During cell editing the delete acts on that cell's content, and the tree selection is
        // left alone.
        if (cellEditor != null) {
            cellEditor.performDelete();
        } else {
            final IStructuredSelection selection = (IStructuredSelection) editor.getTreeViewer().getSelection();
            // Selected items that are neither container instances nor parameter values fall
            // through both checks and are ignored.
            for (final Object item : selection.toList()) {
                PMParameterContainerInstanceTO container = item instanceof PMParameterContainerInstanceTO ? (PMParameterContainerInstanceTO) item : null;
                final PMParameterValueTO value = item instanceof PMParameterValueTO ? (PMParameterValueTO) item : null;
                if (container != null || value != null) {
                    if (container != null) {
                        // Removing a container instance also drops every parameter value it holds,
                        // because they live in its own list.
                        editor.getParameterSet().getParameterContainerInstances().remove(container);
                    } else if (value != null) {
                        // A value is not removed directly from the set: its owning container is
                        // looked up first, and if none is found the value stays.
                        container = DataAccessor.getInstance(value, editor.getParameterSet());
                        if (container != null) {
                            container.getParameterValues().remove(value);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void updateElement(final UIElement element, @SuppressWarnings("rawtypes") final Map parameters) {
        // The label is the same whatever parameters the framework passes.
        element.setText("Delete");
        element.setTooltip("Delete");
    }

}
