package de.vw.exam.client.design.param.editor.table.reorder.rows;

import org.eclipse.nebula.widgets.nattable.reorder.config.DefaultRowReorderLayerConfiguration;

/**
 * Swaps the default row reorder bindings for ones limited to labelled header rows.
 */
public class PTRowReorderConfiguration extends DefaultRowReorderLayerConfiguration {

	@Override
	protected void addRowReorderUIBindings() {
		// row reordering is only allowed on headers labelled as reorderable
		addConfiguration(new PTRowReorderBindings());
	}
}
