/*
 * Supplies the fixed parts needed to create a ParameterGroup: the banner image, the
 * PARAMETER_GROUP kind and an empty CreateParameterGroupTO from the factory. No pages are added
 * beyond the base ones, so, unlike the class and table wizards, the request carries no parent ids.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewSimpleWizard;
import de.vw.exam.client.common.wizards.page.MultipleInheritanceWizardPage;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.base.ParameterGroupTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;

/**
 * Wizard to create a new ParameterGroup. The user has to select a name.
 * 
 */
public class NewParameterGroupWizard extends AbstractEXAMNewSimpleWizard {

    @SuppressWarnings("unused")
    private MultipleInheritanceWizardPage<ParameterGroupTO> multiInheritancePage;

    @Override
    public ExamImageDescriptor getExamImageDescriptor() {
        return ImageConstants.WIZBAN_NEW_PARAMETERGROUP;
    }

    @Override
    public ElementKind getKindOfResourceToCreate() {
        return ElementKind.PARAMETER_GROUP;
    }

    @Override
    public CreateElementTO createElement() {
        // Returned as is; this class sets no fields on it.
        return CreateMeta.FACTORY.createCreateParameterGroupTO();
    }

    @Override
    public void addAdditionalPages() {
        // no parent selection page for groups
    }
}
