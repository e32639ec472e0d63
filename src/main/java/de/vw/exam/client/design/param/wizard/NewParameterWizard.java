/*
 * Collects a Parameter's data on two pages and sends it to the server. page1 supplies the
 * container and the name, description, Python type and default value; page2 supplies the
 * stereotypes. createNewObject merges both into one CreateParameterTO, creates the element through
 * ExamServerRepo and returns the created element together with its container. The optional set of
 * element kinds limits which containers page1 accepts. createNewObject reads both page fields, so
 * addPages must have run first.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.common.wizards.CreationResult;
import de.vw.exam.client.common.wizards.page.SelectStereotypesWizardPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.LiteralTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateParameterTO;

import java.rmi.RemoteException;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard to create a new Parameter. The user has to select a name, type and optionally a stereotype.
 * 
 */
public class NewParameterWizard extends AbstractEXAMNewResourceWizard {

    private NewParameterWizardPage page1;
    private SelectStereotypesWizardPage page2;
    /**
     * Null with the no-argument constructor; NewParameterWizardPage then falls back to
     * ElementKindUtil.PARAMETER_CONTAINER.
     */
    private Set<ElementKind> elementKinds;

    public NewParameterWizard() {
    }

    public NewParameterWizard(Set<ElementKind> elementKinds) {
        this.elementKinds = elementKinds;
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection sel) {
        super.init(workbench, sel);
        setWindowTitle("New Parameter");
        setPageTitle("Parameter");
        setDefaultPageImageDescriptor(ImageHelper
                .getImageDescriptor(ImageConstants.WIZBAN_NEW_PARAMETER));
    }

    @Override
    public void addPages() {
        setWindowTitle("New Parameter");

        page1 = new NewParameterWizardPage(getSelection(), elementKinds);
        page1.setDescription("Create a new Parameter.");
        // Each page's help ID gets its page number as a suffix: a help ID h becomes h-1 here and
        // h-2 for page2.
        page1.setHelp(getHelpID() + "-1");
        addPage(page1);
        page2 = new SelectStereotypesWizardPage(ElementKind.PARAMETER);
        page2.setDescription("Select additional Stereotypes.");
        page2.setHelp(getHelpID() + "-2");
        addPage(page2);
    }

    @Override
    protected CreationResult createNewObject() throws RemoteException, ExamException {
        // set page1
        CreateParameterTO newParameter = CreateMeta.FACTORY.createCreateParameterTO();
        page1.fillCreateElementTO(newParameter);

        // set python type
        PythonType type = page1.getPyType();
        newParameter.setPyType(type);

        // set default value
        if (type != null && type == PythonType.ENUM) {
            LiteralTO defaultEnumLiteral = page1.getDefaultEnumLiteral();
            if (defaultEnumLiteral != null) {
                newParameter.setDefaultLiteralId(defaultEnumLiteral.getId());
            }
        } else {
            newParameter.setDefaultValue(page1.getDefaultValue());
        }

        // set page2
        page2.fillCreateElementTO(newParameter);

        // create element
        BrowserElementTO newObj = 
            ExamServerRepo.INSTANCE.srv().modeler().createElement(newParameter);

        // set new element to be selected and opened
        CreationResult result = new CreationResult();
        // Reached only if the server call returned; a RemoteException or ExamException from it
        // leaves this method before any result is built.
        result.setCreatedElement(newObj);
        // The container is the one chosen on page1, not one read back from the server.
        result.setContainer(page1.getParentElement());
        return result;
    }
}
