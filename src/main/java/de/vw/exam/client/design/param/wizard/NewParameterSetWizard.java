/*
 * Creates a ParameterSet from the choices made on a ParameterSetInheritanceWizardPage.
 * addAdditionalPages registers that page, and createElement copies into one CreateParameterSetTO
 * the ids of the chosen parent ParameterSets and of the ComposableTestFlows to parameterize.
 * createElement dereferences inheritancePage, so the page must have been added first.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewSimpleWizard;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateParameterSetTO;

/**
 * Wizard to create a new ParameterSets. The user has to select a name and optionally parents.
 * 
 */
public class NewParameterSetWizard extends AbstractEXAMNewSimpleWizard {

    private ParameterSetInheritanceWizardPage inheritancePage;

    @Override
    public ExamImageDescriptor getExamImageDescriptor() {
        return ImageConstants.WIZBAN_NEW_PARAMETERSET;
    }

    @Override
    public ElementKind getKindOfResourceToCreate() {
        return ElementKind.PARAMETER_SET;
    }

    @Override
    public CreateElementTO createElement() {
        CreateParameterSetTO newParameterSet = CreateMeta.FACTORY.createCreateParameterSetTO();

        // set parents and parameterized testflows
        newParameterSet.getBaseParameterSets().addAll(getElementsIds(inheritancePage.getParents()));
        // getComposableTestFlows returns an empty list if the page content was never built, so in
        // that case no flow ids are added.
        newParameterSet.getParameterizedFlows().addAll(
                getElementsIds(inheritancePage.getComposableTestFlows()));

        return newParameterSet;
    }

    @Override
    public void addAdditionalPages() {
        // Both initial lists are null, so the page opens with no preselected test flows and no
        // preselected parent sets.
        inheritancePage = new ParameterSetInheritanceWizardPage(null, null);
        inheritancePage.setDescription("Select parent ParameterSets.");
        inheritancePage.setHelp(getFullHelpID());
        addPage(inheritancePage);                 
    }
}
