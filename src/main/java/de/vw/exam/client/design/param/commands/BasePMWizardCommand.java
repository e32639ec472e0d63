/*
 * Handlers that open a resource-creation wizard build on this class. execute asks the subclass for
 * a wizard through createWizard and passes it to openWizard. openWizard initialises the wizard
 * with the workbench and the current selection, then shows it in a dialog on the active window's
 * shell. openWizard is static, so other handlers can open a wizard they built themselves.
 */
package de.vw.exam.client.design.param.commands;

import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 
 * A base class for Commands with a EXAMNewResourceWizard in it.
 * 
 */
public abstract class BasePMWizardCommand extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event)
			throws ExecutionException {

		final AbstractEXAMNewResourceWizard wizard = createWizard();
		openWizard(event, wizard);
		return null;
	}

	/**
	 * Implement this for the Command delivering the proper Wizard.
	 * 
	 */
	protected abstract AbstractEXAMNewResourceWizard createWizard();

	protected static void openWizard(final ExecutionEvent event,
			final AbstractEXAMNewResourceWizard wizard) {

		final IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
				.getActiveWorkbenchWindow(event);
		// Without an active window there is no workbench or shell to host the dialog, so the
		// wizard is not opened and nothing is reported.
		if (activeWorkbenchWindow == null) {
			return;
		}
		// The cast assumes the current selection is structured; a null selection passes the cast
		// and reaches init as null.
		final IStructuredSelection selection = (IStructuredSelection) HandlerUtil
				.getCurrentSelection(event);
		wizard.init(activeWorkbenchWindow.getWorkbench(), selection);
		final Shell parent = activeWorkbenchWindow.getShell();
		final WizardDialog dialog = new WizardDialog(parent, wizard);
		dialog.setHelpAvailable(wizard.isHelpAvailable());
		// create builds the dialog's controls before open shows it and waits until the user
		// finishes or cancels.
		dialog.create();
		dialog.open();
	}

}
