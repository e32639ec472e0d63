/*
 * Lets the user pick existing parameter tables on one page and adds them to the active parameter
 * editor on finish. init must run before addPages, because the page is built with the editor that
 * init stores.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.design.param.editor.IParamBaseEditor;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class AddParameterTablesWizard extends BaseParameterSetEditorWizard {

    private AddParameterTablesWizardPage page;
    private IParamBaseEditor editor;

    @Override
    public void init(IWorkbench wb, IStructuredSelection currentSelection) {
        super.init(wb, currentSelection);
        setWindowTitle("Add ParameterTable(s)"); //$NON-NLS-1$
        setPageTitle("Add ParameterTable(s)");
        // The cast fails with a ClassCastException if the active editor does not implement
        // IParamBaseEditor.
        editor = (IParamBaseEditor) RCPTools.getActiveEditor();
    }

    @Override
    public void addPages() {
        page = new AddParameterTablesWizardPage(editor);
        addPage(page);
    }

    @Override
    protected void doPerformFinish() throws ExamException, RemoteException {
        editor.addExistingParameterTables(page.getSelected());
    }

}
