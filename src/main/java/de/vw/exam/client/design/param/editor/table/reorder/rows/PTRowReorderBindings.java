/*
 * Registers a left-button drag binding on row header cells that carry the label
 * ReorderHeaderAllowed, so row reordering can start only from headers labelled that way.
 */
package de.vw.exam.client.design.param.editor.table.reorder.rows;

import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.ui.action.AggregateDragMode;
import org.eclipse.nebula.widgets.nattable.ui.action.CellDragMode;
import org.eclipse.nebula.widgets.nattable.ui.action.IDragMode;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.CellLabelMouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.swt.SWT;

public class PTRowReorderBindings extends AbstractUiBindingConfiguration {

	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		CellLabelMouseEventMatcher rowMatcher = new CellLabelMouseEventMatcher(SWT.NONE, GridRegion.ROW_HEADER, MouseEventMatcher.LEFT_BUTTON, "ReorderHeaderAllowed");
		// The aggregate mode passes the drag to both a cell drag mode and the custom row reorder
		// mode, whose target check also requires the drop row to carry the same label, except when
		// dropping past the last row.
		uiBindingRegistry.registerMouseDragMode(rowMatcher, new AggregateDragMode(new IDragMode[] { new CellDragMode(), new PTRowReorderDragMode() }));
	}
}
