/*
 * Converts parameter set content into a browser element of kind PARAMETER_SET carrying the set's
 * name. Loaded sets always convert, through their own factory method and a name read via
 * DataAccessor. Copied and created sets convert only after setAdapterForNameValidator(true);
 * otherwise they yield null. The flag lives on the instance, so every holder of the same adapter
 * sees the same mode.
 */
package de.vw.exam.client.design.param.adapter;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.parameter.PMCopiedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

public class PMParameterSetContentValueAdatper implements IElementTOAdapter {

    /**
     * Starts false, so only loaded sets adapt until the setter is called.
     */
    private boolean adapterForNameValidator = false;

    @Override
    public ModelElementTO adapt(final Object element) {
        BrowserElementTO e = null;
        NameTO nameTO = null;
        if (element instanceof PMParameterSetContentTO) {
            final PMParameterSetContentTO ps = (PMParameterSetContentTO) element;
            if (ps instanceof PMLoadedParameterSetTO) {
                e = BrowserTOFactory.create((PMLoadedParameterSetTO) ps);
                nameTO = DataAccessor.getNameTO(ps);
            } else if (adapterForNameValidator && ps instanceof PMCopiedParameterSetTO) {
                // Copied and created sets get a fresh element; the only field this method sets on
                // it is the name.
                e = BrowserTOFactory.create(ElementKind.PARAMETER_SET);
                nameTO = ((PMCopiedParameterSetTO) ps).getName();
            } else if (adapterForNameValidator && ps instanceof PMCreatedParameterSetTO) {
                e = BrowserTOFactory.create(ElementKind.PARAMETER_SET);
                nameTO = ((PMCreatedParameterSetTO) ps).getName();
            }
            // e stays null for a copied or created set while the flag is off, and for any other
            // content type; null is then returned and no name is set.
            if (e != null) {
                e.setName(NameUtil.copy(nameTO));
            }
        }
        return e;
    }

    public void setAdapterForNameValidator(final boolean adapterForNameValidator) {
        this.adapterForNameValidator = adapterForNameValidator;
    }

}
