/*
 * Decides whether the variant property page applies to a selection. It accepts only a PTSelection
 * that holds exactly one variant and no parameters, and only when that variant is not the default
 * variant of its table.
 */
package de.vw.exam.client.design.param.editor.table.properties;

import de.vw.exam.client.design.param.editor.table.selection.PTSelection;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import org.eclipse.jface.viewers.IFilter;

/**
 * Filter, that only selects the displayed property page element, if actually only one parameter variant
 * is actively selected.
 */
public class ParamVariantPropertyFilter implements IFilter
{
    @Override
    public boolean select (Object toTest)
    {
        if (toTest instanceof PTSelection)
        {
            PTSelection selection = (PTSelection) toTest;
            // Any other type, a mixed selection, or zero or several variants falls through to
            // false.
            if ((selection.getVariants().size() == 1) && (selection.getParameters().isEmpty()))
            {
                PTParameterVariantTO variant = selection.getVariants().iterator().next();
                PTParameterTableCTO tableCTO = (PTParameterTableCTO) variant.eContainer();
                
                // The variant is compared by identity with the default variant of its containing
                // table, and the default variant gets no page.
                if (variant != tableCTO.getDefaultVariant())
                    return true;
                else
                    return false;
            }
        }
        
        return false;
    }
}
