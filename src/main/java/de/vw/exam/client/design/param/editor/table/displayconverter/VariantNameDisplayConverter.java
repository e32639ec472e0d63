package de.vw.exam.client.design.param.editor.table.displayconverter;

import de.vw.exam.client.design.param.editor.table.edit.VariantNameValidator;

import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;

/**
 * The DisplayConverter validates that a Variant name is Python compliant by
 * using {@link VariantNameValidator#isValid(Object)} and throws a
 * {@link IllegalArgumentException} if 'displayValue' is not considered valid.
 */
public class VariantNameDisplayConverter extends DisplayConverter {

    @Override
    public Object canonicalToDisplayValue(Object canonicalValue) {
        return canonicalValue;
    }

    @Override
    public Object displayToCanonicalValue(Object displayValue) {
        // An invalid name throws instead of returning, so the edit does not reach the model.
        if (VariantNameValidator.isValid(displayValue)) {
            return displayValue;
        } else {
            throw new IllegalArgumentException("'" + displayValue + "' is not Python compliant.");
        }
    }
}
