/*
 * Turns a parameter value into a browser element of kind PARAMETER whose id is the value's
 * parameter id, so the value can act as a reference to its parameter; other objects give null.
 */
package de.vw.exam.client.design.param.adapter;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

public class PMParameterValueAdapter implements IElementTOAdapter {

    @Override
    public ModelElementTO adapt(final Object element) {
        if (element instanceof PMParameterValueTO) {
            final String pId = ((PMParameterValueTO) element).getParameterId();
            final BrowserElementTO e = BrowserTOFactory.create(ElementKind.PARAMETER);
            e.setId(pId);
            return e;
        }
        return null;
    }

}
