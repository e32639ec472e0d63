/*
 * Shows a model element as the display text of its name. Converting back always throws
 * IllegalStateException, so cells using it cannot be edited through it.
 */
package de.vw.exam.client.design.param.editor.table.displayconverter;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;

public class ElementTODisplayConverter extends DisplayConverter {

    @Override
    public Object canonicalToDisplayValue(Object canonicalValue) {
        ModelElementTO element = (ModelElementTO) canonicalValue;
        return element.getName().getDisplayText();
    }

    @Override
    public Object displayToCanonicalValue(Object displayValue) {
        throw new IllegalStateException("Cannot convert from " + displayValue + " to ElementTO");
    }
}
