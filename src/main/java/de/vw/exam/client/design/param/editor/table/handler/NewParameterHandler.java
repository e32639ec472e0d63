/*
 * Opens the New Parameter wizard from the parameter table and adds the created element to the
 * table. When exactly one parameter is selected in the editor, that parameter's group becomes the
 * wizard's initial selection; otherwise the wizard starts with an empty selection. After the
 * dialog returns OK, the creation result is handed to ParTableController.addParameters as a
 * one-element set. On cancel, nothing changes.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.common.wizards.CreationResult;
import de.vw.exam.client.design.param.editor.table.ParTableController;
import de.vw.exam.client.design.param.editor.table.ParameterTableEditor;
import de.vw.exam.client.design.param.editor.table.selection.PTSelection;
import de.vw.exam.client.design.param.wizard.NewParameterWizard;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;

import java.util.Collections;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler for invoking the New Parameter Wizard from the Parameter Table. The
 * element created by the wizard is added to the Parameter Table.
 */
public class NewParameterHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {

        final IEditorPart part = HandlerUtil.getActiveEditorChecked(event);
        // The selection is read from the editor site's selection provider, unlike
        // BaseParameterTableHandler, which reads it from the execution event.
        final ISelectionProvider selectionProvider = part.getSite().getSelectionProvider();
        final ParameterTableEditor parameterTableEditor = (ParameterTableEditor) part;
        final ParTableController parTableController = parameterTableEditor
                .getParTableController();

        final ISelection selection = selectionProvider.getSelection();
        // This empty default stays in place unless exactly one parameter is selected.
        IStructuredSelection s = new StructuredSelection();
        if (selection instanceof IStructuredSelection) {
            final IStructuredSelection sel = (IStructuredSelection) selection;
            if (!sel.isEmpty()) {
                final PTSelection ptSelection = (PTSelection) sel.getFirstElement();
                final Set<PTParameterTO> parameters = ptSelection.getParameters();
                // Example: with two selected parameters, size is 2, so s stays empty and the
                // wizard gets no preselected group.
                if (parameters.size() == 1) {
                    final PTParameterTO parameter = parameters.iterator().next();
                    final PTParameterContainerTO group = parameter.getGroup();
                    s = new StructuredSelection(group);
                }
            }
        }

        final NewParameterWizard wizard = new NewParameterWizard(ElementKind.PARAMETER_GROUP
                .getSingleton());
        // init runs before the dialog opens, so the wizard already sees the preselected group when
        // its pages are shown.
        wizard.init(PlatformUI.getWorkbench(), s);

        // Instantiates the wizard container with the wizard and opens it
        final WizardDialog wizardDialog = new WizardDialog(
                HandlerUtil.getActiveShellChecked(event), wizard);

        // Cancelling or closing the dialog leaves the table untouched.
        if (wizardDialog.open() != Window.OK) {
            return null;
        }
        // Only the single created element is added, wrapped in a singleton set.
        final CreationResult createdObject = wizard.getCreationResult();
        parTableController.addParameters(Collections.singleton(
                createdObject.getCreatedElement()));
        return null;
    }
}
