/*
 * Turns a parameter container instance into a small browser element of kind PARAMETER_CLASS that
 * carries only the container's id, so code working with ModelElementTO can refer to the underlying
 * parameter class; other input gives null.
 */
package de.vw.exam.client.design.param.adapter;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;

public class PMParameterContainerInstanceAdapter implements IElementTOAdapter {

    @Override
    public ModelElementTO adapt(final Object element) {
        if (element instanceof PMParameterContainerInstanceTO) {
            final PMParameterContainerInstanceTO instance = (PMParameterContainerInstanceTO) element;
            final String pcId = instance.getParameterContainerId();

            final BrowserElementTO e = BrowserTOFactory.create(ElementKind.PARAMETER_CLASS);
            // Only the id is set; every other field keeps whatever BrowserTOFactory.create gives
            // it.
            e.setId(pcId);
            return e;
        }
        return null;
    }

}
