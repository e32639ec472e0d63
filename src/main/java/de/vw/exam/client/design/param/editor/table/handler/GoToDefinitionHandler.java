/*
 * Jumps from a parameter table cell to the parameter table it inherits from. execute reads the
 * active window's selection and takes the top-left cell of the PTSelection. It takes the inherited
 * table name from the cell's value, or from its variant when the cell has no value.
 * openParameterTable resolves that full name on the server, opens the table in the parameter table
 * editor and later selects the variant and parameter there. Each missing piece ends the command
 * quietly with null.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.common.editor.ISelectableEditorPart;
import de.vw.exam.client.common.editor.input.ParameterTableEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.client.design.param.editor.table.selection.PTCell;
import de.vw.exam.client.design.param.editor.table.selection.PTSelection;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import java.rmi.RemoteException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

public class GoToDefinitionHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        // The selection comes from the active workbench window's selection service, not from the
        // execution event.
        final ISelectionService selectionService = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getSelectionService();
        final ISelection selection = selectionService.getSelection();
        if (!(selection instanceof IStructuredSelection)) {
            return null;
        }
        final IStructuredSelection strSel = (IStructuredSelection) selection;
        if (strSel.isEmpty()) {
            return null;
        }
        final Object firstElement = strSel.getFirstElement();
        if (!(firstElement instanceof PTSelection)) {
            return null;
        }
        final PTSelection ptSelection = (PTSelection) firstElement;
        // When several cells are selected, only the top-left cell decides the target.
        final PTCell cell = ptSelection.getMostTopLeftCell();
        final PTParameterValueTO value = cell.getValue();
        final PTParameterVariantTO variant = cell.getVariant();
        final PTParameterTO parameter = cell.getParameter();
        // The variant name is what gets selected in the opened table, so without a named variant
        // nothing is opened.
        if (variant == null) {
            return null;
        }
        final String variantName = variant.getName();
        if (variantName == null || variantName.isEmpty()) {
            return null;
        }
        // A cell without a value falls back to the variant's own inherited table. In that case
        // only the variant name is selected there, with a null parameter id.
        if (value == null) {
            // let's check if the variant inherits from others
            if (variant.getInheritedParameterTableFSN() != null
                    && !variant.getInheritedParameterTableFSN().isEmpty()) {
                return openParameterTable(
                        variant.getInheritedParameterTableFSN(), variantName,
                        null);
            }
            return null;
        }

        // let's check if the value inherits from others
        final String inheritedParameterTableFSN = value
                .getInheritedParameterTableFSN();
        // A value that has no inherited table name ends the command without opening anything.
        if (inheritedParameterTableFSN == null
                || inheritedParameterTableFSN.isEmpty()) {
            return null;
        }
        // The parameter id may be null, and selectObjects then receives null as its second entry.
        final String parameterId = parameter == null ? null : parameter
                .getId();
        return openParameterTable(inheritedParameterTableFSN, variantName,
                parameterId);
    }

    private Object openParameterTable(
            final String inheritedParameterTableFSN,
            final String variantName,
            final String parameterId) {
        try {
            // The table is looked up by its full name through the modeler service. A
            // RemoteException or ExamException is logged, and the command still returns null.
            final ExamServer server = ExamServerRepo.INSTANCE.get();
            final BrowserElementTO paramTable = server.modeler()
                    .findByFullname(inheritedParameterTableFSN);
            // This editor id is the same one OpenInParamTable returns.
            final IEditorPart ptEditor = AbstractOpenIn.openEditor(
                    new ParameterTableEditorInput(paramTable),
                    "editor.param.parametertableditor.editParameterTable");
            // Selection is queued with asyncExec, so it runs on the UI thread only after the
            // current command handling has returned.
            PlatformUI.getWorkbench().getDisplay()
                    .asyncExec(new Runnable() {
                        @Override
                        @SuppressWarnings("WeakerAccess")
                        public void run() {
                            // If openEditor returns null or an editor that cannot select objects,
                            // the selection step is skipped.
                            if (ptEditor instanceof ISelectableEditorPart) {

                                ((ISelectableEditorPart) ptEditor)
                                        .selectObjects(new String[] {
                                                variantName,
                                                parameterId});
                            }

                        }
                    });

        } catch (RemoteException | ExamException e) {
            Log.logger(this).error(e.getMessage(), e);
        }
        return null;
    }
}
