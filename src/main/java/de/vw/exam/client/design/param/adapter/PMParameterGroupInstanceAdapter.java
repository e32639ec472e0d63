/*
 * Turns a parameter container instance into a browser element of kind PARAMETER_GROUP holding only
 * the container id. The input check matches the class adapter's, so the element kind depends on
 * which adapter is asked, not on the instance.
 */
package de.vw.exam.client.design.param.adapter;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;

public class PMParameterGroupInstanceAdapter implements IElementTOAdapter {

    @Override
    public ModelElementTO adapt(final Object element) {
        if (element instanceof PMParameterContainerInstanceTO) {
            final PMParameterContainerInstanceTO instance = (PMParameterContainerInstanceTO) element;
            final String pcId = instance.getParameterContainerId();

            final BrowserElementTO e = BrowserTOFactory.create(ElementKind.PARAMETER_GROUP);
            e.setId(pcId);
            return e;
        }
        // Null for anything that is not a container instance, null included.
        return null;
    }

}
