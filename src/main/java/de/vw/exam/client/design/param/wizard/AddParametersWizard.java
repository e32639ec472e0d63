/*
 * Lets the user pick existing parameters on one page and adds them to the active parameter editor
 * on finish. init stores the editor and the banner image, and addPages passes that editor to the
 * page, which builds its tree from the editor's selected parameter container.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.design.param.editor.IParamBaseEditor;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ParameterTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class AddParametersWizard extends BaseParameterSetEditorWizard {

    private AddParametersWizardPage page;
    private IParamBaseEditor editor;

    @Override
    public void init(IWorkbench wb, IStructuredSelection currentSelection) {
        super.init(wb, currentSelection);
        setWindowTitle("Add Parameter(s)"); //$NON-NLS-1$
        setPageTitle("Add Parameter(s)");
        // The unchecked cast requires an active editor implementing IParamBaseEditor, or a
        // ClassCastException is thrown.
        editor = (IParamBaseEditor) RCPTools.getActiveEditor();
        setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_ADD_PARAMETER));
    }

    @Override
    public void addPages() {
        page = new AddParametersWizardPage(editor);
        addPage(page);
    }

    @Override
    protected void doPerformFinish() throws ExamException, RemoteException {
        List<ParameterTO> selected = page.getSelected();
        editor.addExistingParameters(selected, true);
    }

    @Override
    public boolean isHelpAvailable() {
        // Returning false means no help button is shown for this wizard.
        return false;
    }
}
