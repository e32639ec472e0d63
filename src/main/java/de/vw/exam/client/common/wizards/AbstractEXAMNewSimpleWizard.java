package de.vw.exam.client.common.wizards;

import de.vw.exam.client.common.wizards.page.NamePackageDescriptionWizardPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.create.CreateElementTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard that creates an element in a package: a starting page with name, package and description,
 * then the pages of {@link #addAdditionalPages()}. On finish the subclass's {@link #createElement()},
 * filled by the starting page, is sent to the server.
 */
public abstract class AbstractEXAMNewSimpleWizard extends AbstractEXAMNewResourceWizard {

    private NamePackageDescriptionWizardPage startPage;

    /** The banner image of the pages. */
    public abstract ExamImageDescriptor getExamImageDescriptor();

    public abstract ElementKind getKindOfResourceToCreate();

    /** The transfer object of the element to create, with what the additional pages hold. */
    public abstract CreateElementTO createElement();

    /** Adds the pages that follow the starting page. */
    public abstract void addAdditionalPages();

    @Override
    public void init(IWorkbench wb, IStructuredSelection sel) {
        super.init(wb, sel);
        // getKindName calls the subclass's getKindOfResourceToCreate, so that must work from init
        // on.
        setWindowTitle("New " + getKindName());
        setPageTitle(getKindName());
        setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(getExamImageDescriptor()));
    }

    @Override
    public void addPages() {
        startPage = new NamePackageDescriptionWizardPage(getKindName(), getSelection());
        startPage.setDescription("Create a new " + getKindName() + ".");
        // The help id is taken before addPage, so the start page gets "-1". Additional pages that
        // do the same before adding get "-2", "-3" and so on.
        startPage.setHelp(getFullHelpID());
        addPage(startPage);
        addAdditionalPages();
    }

    /** The help context id of the page added next. */
    public String getFullHelpID() {
        // Example: with the start page added, the next page gets getHelpID() + "-2".
        return getHelpID() + "-" + (getPageCount() + 1);
    }

    /** The kind's name as the user reads it, e.g. "ParameterClass". */
    protected String getKindName() {
        StringBuilder name = new StringBuilder();
        // Example: PARAMETER_CLASS gives "ParameterClass". The first letter is kept as it is and
        // the rest lowercased. An empty segment, from a leading or doubled "_", throws in charAt.
        for (String word : getKindOfResourceToCreate().name().split("_")) {
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return name.toString();
    }

    @Override
    protected CreationResult createNewObject() throws RemoteException, ExamException {
        CreateElementTO newElement = createElement();
        // The subclass builds the object first, and the start page then fills in name, package and
        // description.
        startPage.fillCreateElementTO(newElement);
        CreationResult result = new CreationResult();
        // Server failures propagate to performFinish, which shows them and keeps the wizard open.
        result.setCreatedElement(ExamServerRepo.INSTANCE.srv().modeler().createElement(newElement));
        // The container is the package picked on the start page.
        result.setContainer(startPage.getPackage());
        return result;
    }
}
