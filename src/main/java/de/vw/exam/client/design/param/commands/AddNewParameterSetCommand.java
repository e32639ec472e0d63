/*
 * Wizard command that only supplies an AddNewParameterSetWizard; BasePMWizardCommand decides how
 * and when it runs.
 */
package de.vw.exam.client.design.param.commands;

import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.design.param.wizard.AddNewParameterSetWizard;

public class AddNewParameterSetCommand extends BasePMWizardCommand {

    @Override
    protected AbstractEXAMNewResourceWizard createWizard() {
        return new AddNewParameterSetWizard();
    }

}
