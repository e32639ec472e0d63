/*
 * Creates a ParameterTable whose request lists parent tables. addAdditionalPages registers a
 * parent-selection page filtered by getShownTypesTO(PARAMETER_TABLE), and createElement copies the
 * ids of the chosen parents into the base table ids of a CreateParameterTableTO. The page is typed
 * to ParameterContainerTO, while its filter and messages name ParameterTables. addAdditionalPages
 * must run before createElement, which reads the page field.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewSimpleWizard;
import de.vw.exam.client.common.wizards.page.MultipleInheritanceWizardPage;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateParameterTableTO;

import java.util.Set;

/**
 * Wizard to create a new ParameterTable. The user has to select a name.
 * 
 */
public class NewParameterTableWizard extends AbstractEXAMNewSimpleWizard {

    /**
     * Null until addAdditionalPages assigns it.
     */
    private MultipleInheritanceWizardPage<ParameterContainerTO> multiInheritancePage;

    @Override
    public ExamImageDescriptor getExamImageDescriptor() {
        return ImageConstants.WIZBAN_NEW_PARAMETERTABLE;
    }

    @Override
    public ElementKind getKindOfResourceToCreate() {
        return ElementKind.PARAMETER_TABLE;
    }

    @Override
    public CreateElementTO createElement() {
        // Only the base table ids are set on this request here.
        CreateParameterTableTO newParameterTable = CreateMeta.FACTORY.createCreateParameterTableTO();

        // set parent tables
        newParameterTable.getBaseTableIds().addAll(getElementsIds(multiInheritancePage.getParents()));

        return newParameterTable;
    }

    @Override
    public void addAdditionalPages() {
        // The kinds returned for PARAMETER_TABLE decide what the parent page works with.
        Set<ElementKind> filter = ElementKindUtil.getShownTypesTO(ElementKind.PARAMETER_TABLE);
        multiInheritancePage = new MultipleInheritanceWizardPage<ParameterContainerTO>(
                "Select parent ParameterTables", filter, "Please select a ParameterTable.",
                "Please select only ParameterTables.");
        multiInheritancePage.setDescription("Select parent ParameterTables.");
        multiInheritancePage.setHelp(getFullHelpID());
        addPage(multiInheritancePage);
    }
}
