/*
 * Turns a parameter container instance into a browser element of kind PARAMETER_TABLE holding only
 * the container id. It takes the same input type as the class and group adapters, so the caller
 * picks the kind by picking this adapter.
 */
package de.vw.exam.client.design.param.adapter;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;

public class PMParameterTableInstanceAdapter implements IElementTOAdapter {

    @Override
    public ModelElementTO adapt(final Object element) {
        if (element instanceof PMParameterContainerInstanceTO) {
            final PMParameterContainerInstanceTO instance = (PMParameterContainerInstanceTO) element;
            final String pcId = instance.getParameterContainerId();

            final BrowserElementTO e = BrowserTOFactory.create(ElementKind.PARAMETER_TABLE);
            e.setId(pcId);
            return e;
        }
        // Null for any other object, null included.
        return null;
    }

}
