/*
 * Uses the default selection layer UI bindings unchanged, since the override only delegates to the
 * superclass.
 */
package de.vw.exam.client.design.param.editor.table.selection;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionLayerConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;

public class PTSelectionConfiguration extends DefaultSelectionLayerConfiguration { 

	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		super.configureUiBindings(uiBindingRegistry);
	}
}
