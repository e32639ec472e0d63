/*
 * Binds a display converter to each parameter-table cell label in normal display mode. Parameter
 * and classification dimension cells are shown by name, variant names are checked on edit,
 * execution orders are plain integers, and parameter values go through the expression converter.
 */
package de.vw.exam.client.design.param.editor.table.displayconverter;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultCharacterDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultIntegerDisplayConverter;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;

public class PTDisplayConvertConfiguration extends AbstractRegistryConfiguration {

    @Override
    public void configureRegistry(IConfigRegistry configRegistry) {
        // Removes the display converters registered before, so that only the label-bound ones
        // below apply.
        configRegistry.unregisterConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER);

        configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
                new ElementTODisplayConverter(), DisplayMode.NORMAL, "Parameter");

        // Group cells use the character converter rather than the name-based one used for
        // parameters.
        configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
                new DefaultCharacterDisplayConverter(), DisplayMode.NORMAL, "ParameterContainer");

        configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
                new ElementTODisplayConverter(), DisplayMode.NORMAL, "ClassificationDimension");

        configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
                new VariantNameDisplayConverter(), DisplayMode.NORMAL, "VariantName");

        // The false argument turns off number formatting, so orders are shown as bare integers.
        configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
                new DefaultIntegerDisplayConverter(false), DisplayMode.NORMAL, "ExecOrderValue");

        // Each registration creates its own converter instance, so this one's reference cache
        // belongs to this registry alone.
        configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
                new ParValueDisplayConverter(), DisplayMode.NORMAL, "ParamValue");
    }

}
