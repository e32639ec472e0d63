/*
 * Builds the creation request for a ParameterClass. addAdditionalPages registers a
 * parent-selection page filtered by ElementKindUtil.getShownTypesTO(PARAMETER_CLASS).
 * createElement later copies the ids of the parents chosen on that page into a new
 * CreateParameterClassTO. addPages also extends the starting page's description with a note on
 * where ParameterClasses can be used. createElement reads multiInheritancePage, so
 * addAdditionalPages has to run before it.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewSimpleWizard;
import de.vw.exam.client.common.wizards.page.MultipleInheritanceWizardPage;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.base.ParameterClassTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateParameterClassTO;

import java.util.Set;

/**
 * Wizard to create a new ParameterClass. The user has to select a name and optionally parents.
 * 
 */
public class NewParameterClassWizard extends AbstractEXAMNewSimpleWizard {

    /**
     * Assigned only in addAdditionalPages; until then it is null and createElement would throw a
     * NullPointerException.
     */
    private MultipleInheritanceWizardPage<ParameterClassTO> multiInheritancePage;

    @Override
    public void addPages() {
        // add extra info about usage (parameter class)
        super.addPages();
        // A missing base description becomes the text "null" instead of throwing, so the usage
        // note is always appended.
        String descr = getStartingPage().getDescription();
        // Runs after super.addPages() so that it extends the description the base class left,
        // placing the usage note after the original text.
        getStartingPage().setDescription(
                descr + "\nParameterClasses can only be used in ParameterSets. "
                        + "Create a ParameterGroup to be able "
                        + "to use it in both ParameterTables and ParameterSets.");
    }
    
    @Override
    public ExamImageDescriptor getExamImageDescriptor() {
        return ImageConstants.WIZBAN_NEW_PARAMETERCLASS;
    }

    @Override
    public ElementKind getKindOfResourceToCreate() {
        return ElementKind.PARAMETER_CLASS;
    }

    @Override
    public CreateElementTO createElement() {
        // Only the base class ids are set on this request here.
        CreateParameterClassTO newParameterClass = CreateMeta.FACTORY.createCreateParameterClassTO();

        // set parent classes
        newParameterClass.getBaseClassIds().addAll(getElementsIds(multiInheritancePage.getParents()));

        return newParameterClass;
    }

    @Override
    public void addAdditionalPages() {
        Set<ElementKind> filter = ElementKindUtil.getShownTypesTO(ElementKind.PARAMETER_CLASS);
        // The filter from getShownTypesTO(PARAMETER_CLASS) is passed as the set of kinds this page
        // works with.
        multiInheritancePage = new MultipleInheritanceWizardPage<ParameterClassTO>(
                "Select parent ParameterClasses", filter, "Please select a ParameterClass.",
                "Please select only ParameterClasses.");
        multiInheritancePage.setDescription("Select parent ParameterClasses.");
        // Uses the wizard's full help ID, with no page-specific suffix.
        multiInheritancePage.setHelp(getFullHelpID());
        
        addPage(multiInheritancePage);
    }
}
