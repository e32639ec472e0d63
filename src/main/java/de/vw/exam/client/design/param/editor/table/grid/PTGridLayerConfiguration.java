package de.vw.exam.client.design.param.editor.table.grid;

import de.vw.exam.client.design.param.editor.table.autosize.PTAutoResizeColumnCommandHandler;

import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.config.DefaultGridLayerConfiguration;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.resize.command.AutoResizeColumnsCommand;

/**
 * Grid layer configuration for the parameter table that drops the default alternating row
 * colouring and swaps in its own column auto-resize handler.
 */
public class PTGridLayerConfiguration extends DefaultGridLayerConfiguration {

    public PTGridLayerConfiguration(CompositeLayer gridLayer) {
        super(gridLayer);
    }

    /**
     * This method does nothing, but overrides the behaviour from
     * {AbstractRegistryConfiguration} which is called from {ConfigurableLayer},
     * where {DefaultGridLayerConfiguration} inherits. It erases the default
     * behaviour to register a {DefaultAlternatingRowColoringConfiguration} that
     * we don't want
     */
    @Override
    protected void addAlternateRowColoringConfig(
            final CompositeLayer gridLayer) {
    }

    @Override
    public void configureLayer(final ILayer layer) {
        // The default handlers must be registered first, so the unregister call below has an
        // AutoResizeColumnsCommand handler to remove.
        super.configureLayer(layer);
        layer.unregisterCommandHandler(AutoResizeColumnsCommand.class);
        // The cast assumes this configuration is only applied to a GridLayer; any other layer type
        // throws ClassCastException here.
        layer.registerCommandHandler(new PTAutoResizeColumnCommandHandler(
                (GridLayer) layer));
    };

}
