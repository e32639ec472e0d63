/*
 * Copies a given parameter set into a package that the user chooses, under a name that the user
 * can edit. The set to copy comes in through the constructor, init takes the active editor, and
 * addPages builds the page from both, so this order is required. On finish, doPerformFinish fills
 * a CopyContext from the page and hands it to the editor's copy method.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.design.param.editor.CopyContext;
import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.browser.PackageBrowserTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class CopyParameterSetWizard extends BaseParameterSetEditorWizard {

    private CopyParameterSetWizardPage page;

    private ParametermanagerEditor editor;
    private PMParameterSetContentTO toCopy;

    /**
     * The set passed in here is shown on the page and placed in the copy context.
     */
    public CopyParameterSetWizard(PMParameterSetContentTO toCopy) {
        this.toCopy = toCopy;
    }

    @Override
    public void init(IWorkbench wb, IStructuredSelection currentSelection) {
        super.init(wb, currentSelection);
        setWindowTitle("Copy ParameterSet(s)"); //$NON-NLS-1$
        setPageTitle("Copy ParameterSet(s)");
        editor = (ParametermanagerEditor) RCPTools.getActiveEditor();
    }

    @Override
    public void addPages() {
        page = new CopyParameterSetWizardPage(editor, toCopy);
        addPage(page);
    }

    @Override
    protected void doPerformFinish() throws ExamException, RemoteException {
        CopyContext ctx = new CopyContext();
        ctx.setDeepCopy(page.getDeepCopy());
        // The package is resolved on the server to get its full name; the cast assumes the result
        // is a package browser element.
        PackageBrowserTO found = (PackageBrowserTO) ExamServerRepo.INSTANCE.srv().modeler().findById(page.getPackage().getId());
        // The full name is copied through NameUtil before being stored in the context.
        ctx.setDestinationPackageFullname(NameUtil.copy(found.getFullname()));
        ctx.setNextFreeName(page.getObjectName());
        // The package id goes into the context separately from the full name.
        ctx.setParentPkgIdForChildPackage(page.getPackage().getId());
        ctx.setToCopy(toCopy);
        editor.copy(ctx);
    }

}
