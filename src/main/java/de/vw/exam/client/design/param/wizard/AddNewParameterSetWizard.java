/*
 * Collects the data for a new parameter set over three pages (name and package, parent parameter
 * sets and test flows, stereotypes) and hands the result to the active parameter manager editor.
 * init stores that editor, and addPages reads it, so init must run first. The editor preselects
 * the package on the first page and seeds the inheritance page with its linked element. On finish,
 * doPerformFinish fills one created-parameter-set object from each page in turn, resolves the
 * chosen package on the server to get its full name, and passes the object to the editor.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.wizards.page.NamePackageDescriptionWizardPage;
import de.vw.exam.client.common.wizards.page.SelectStereotypesWizardPage;
import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ComposableTestFlowTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbench;

public class AddNewParameterSetWizard extends BaseParameterSetEditorWizard {

    private NamePackageDescriptionWizardPage page1;
    private ParameterSetInheritanceWizardPage page2;
    private SelectStereotypesWizardPage page3;
    private ParametermanagerEditor editor;

    @Override
    public void init(IWorkbench workbench, IStructuredSelection sel) {
        super.init(workbench, sel);
        setWindowTitle("New ParameterSet"); //$NON-NLS-1$
        setPageTitle("ParameterSet");
        setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_PARAMETERSET));
        // The cast is unchecked, so opening this wizard while another kind of editor is active
        // throws a ClassCastException; addPages and doPerformFinish both rely on this field.
        editor = (ParametermanagerEditor) RCPTools.getActiveEditor();
    }

    @Override
    public void addPages() {
        PackageTO parentPkg = editor.getEditorInputParentPackage();
        page1 = new NamePackageDescriptionWizardPage(
                "ParameterSet",
                parentPkg == null ? new StructuredSelection()
                        : new StructuredSelection(parentPkg));
        page1.setDescription("Create a new ParameterSet");
        // Help ids are the wizard's help id plus the page number, e.g. an id "x" gives "x-1",
        // "x-2" and "x-3" for the three pages.
        page1.setHelp(getHelpID() + "-" + 1);
        addPage(page1);
        ModelElementTO editorInput = BrowserTOFactory.createWithName(editor.getLinkedElement());
        // Each list holds the editor's linked element only when it has that list's type and is
        // null otherwise, so the inheritance page gets no initial entry of that kind.
        List<ComposableTestFlowTO> initTestFlows = (editorInput instanceof ComposableTestFlowTO ? Collections.singletonList((ComposableTestFlowTO) editorInput) : null);
        List<ParameterSetTO> initParameterSets = (editorInput instanceof ParameterSetTO ? Collections.singletonList((ParameterSetTO) editorInput) : null);
        page2 = new ParameterSetInheritanceWizardPage(initTestFlows, initParameterSets);
        page2.setDescription("Select parent ParameterSets");
        page2.setHelp(getHelpID() + "-" + 2);
        addPage(page2);
        page3 = new SelectStereotypesWizardPage(ElementKind.PARAMETER_SET);
        page3.setDescription("Select additional Stereotypes");
        page3.setHelp(getHelpID() + "-" + 3);
        addPage(page3);
    }

    @Override
    protected void doPerformFinish() throws ExamException, RemoteException {
        PMCreatedParameterSetTO newPS = ParameterMeta.FACTORY.createPMCreatedParameterSetTO();
        page1.fillCreateElementTO(newPS);
        // The chosen parents and flows are reduced to their ids before being added to the new
        // object.
        newPS.getBaseParameterSets().addAll(getElementsIds(page2.getParents()));
        newPS.getParameterizedFlows().addAll(getElementsIds(page2.getComposableTestFlows()));

        // Only the package id comes from the page, so the package is fetched by id to obtain its
        // full name; a failing remote call ends the finish, and performFinish logs it and returns
        // false.
        BrowserElementTO sPkg = ExamServerRepo.INSTANCE.srv().modeler().findById(page1.getPackage().getId());
        newPS.setPackageFullname(sPkg.getFullname());
        page3.fillCreateElementTO(newPS);
        // The editor takes a list, so the single new set is wrapped in a one-element list.
        editor.addNewParameterSets(Arrays.asList(newPS));
    }

}
