package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.wizards.page.NameContainerDescriptionWithTypeValueWizardPage;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * First page of the new NewParameterWizard.<br>
 * Contains fields for name and description.
 * 
 */
public class NewParameterWizardPage extends NameContainerDescriptionWithTypeValueWizardPage<ParameterContainerTO> {

    /**
     * @param selection
     *            Selection within the browser
     * @param elementKinds
     *            filter of the kinds of container elements wich are accepted for selection
     */
    public NewParameterWizardPage(IStructuredSelection selection, Set<ElementKind> elementKinds) {
        // A null kind set falls back to all parameter container kinds; the trailing true is passed
        // through unchanged to the base page.
        super(
                "Parameter", selection, elementKinds == null ? ElementKindUtil.PARAMETER_CONTAINER : elementKinds, 
                true);

    }
}
