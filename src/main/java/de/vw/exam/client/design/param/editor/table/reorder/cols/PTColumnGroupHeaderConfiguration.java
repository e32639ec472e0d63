/*
 * Extends the default column group header bindings of NatTable. After the defaults are registered,
 * it replaces the drag modes for group headers and column headers with ones that limit where
 * columns can be dragged and dropped. It also removes the keyboard shortcuts for grouping and
 * ungrouping columns.
 */
package de.vw.exam.client.design.param.editor.table.reorder.cols;

import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.group.action.ColumnHeaderReorderDragMode;
import org.eclipse.nebula.widgets.nattable.group.config.DefaultColumnGroupHeaderLayerConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.action.AggregateDragMode;
import org.eclipse.nebula.widgets.nattable.ui.action.CellDragMode;
import org.eclipse.nebula.widgets.nattable.ui.action.IDragMode;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.CellLabelMouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.swt.SWT;

/**
 * 
 * Configures the binding of the PT column group header
 *
 */
public class PTColumnGroupHeaderConfiguration extends DefaultColumnGroupHeaderLayerConfiguration
{
    /**
     * The replacement drag modes need the same model the superclass was built with, so it is kept
     * here.
     */
    private ColumnGroupModel columnGroupModel;
    
    /**
     * Default constructor
     * @param columnGroupModel to create a drag mode for reordering column groups
     */
    public PTColumnGroupHeaderConfiguration(ColumnGroupModel columnGroupModel)
    {
        super(columnGroupModel);
        this.columnGroupModel = columnGroupModel;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.nebula.widgets.nattable.group.config.DefaultColumnGroupHeaderLayerConfiguration#configureUiBindings(org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry)
     */
    @Override
    public void configureUiBindings(UiBindingRegistry uiBindingRegistry)
    {
        super.configureUiBindings(uiBindingRegistry);
        
        // These steps must follow the super call, since each one removes a binding the superclass
        // has just registered; run earlier, the defaults would be added back afterwards.
        reRegisterGroupReorderDragMode(uiBindingRegistry);
        reRegisterReorderDragMode(uiBindingRegistry);
        unregisterGroupShortcuts(uiBindingRegistry);
        
    }
    
    /**
     * Re-register the reordering of the column group headers.
     * @param uiBindingRegistry
     */
    private void reRegisterGroupReorderDragMode(UiBindingRegistry uiBindingRegistry)
    {
        // The default binding is removed first, so the same left click does not map to two drag
        // modes.
        uiBindingRegistry.unregisterMouseDragMode(MouseEventMatcher.columnGroupHeaderLeftClick(SWT.NONE));
        // The aggregate runs the cell drag behaviour together with the group reorder mode, which
        // accepts only drop targets that carry the reorder label.
        uiBindingRegistry.registerMouseDragMode(
                MouseEventMatcher.columnGroupHeaderLeftClick(SWT.NONE),
                new AggregateDragMode(new IDragMode[] {
                        new CellDragMode(),
                        new PTColumnGroupHeaderReorderDragMode(this.columnGroupModel)}));
    }
    
    /**
     * Re-register the reorder binding for the column headers, so that only headers carrying the
     * reorder label can be dragged.
     * @param uiBindingRegistry
     */
    private void reRegisterReorderDragMode(UiBindingRegistry uiBindingRegistry)
    {
        uiBindingRegistry.unregisterMouseDragMode(MouseEventMatcher.columnHeaderLeftClick(SWT.NONE));
        
        // Matching on the cell label means a press on a header without "ReorderHeaderAllowed"
        // starts no reorder drag at all.
        CellLabelMouseEventMatcher cellLabelMouseEventMatcher = 
                new CellLabelMouseEventMatcher(SWT.NONE, GridRegion.COLUMN_HEADER, MouseEventMatcher.LEFT_BUTTON, "ReorderHeaderAllowed");
        uiBindingRegistry.registerMouseDragMode(
                cellLabelMouseEventMatcher,
                new AggregateDragMode(new IDragMode[] {
                        new CellDragMode(),
                        new ColumnHeaderReorderDragMode(this.columnGroupModel)}));
    }
    
    /**
     * Unregisters the keybindings for grouping (Ctrl+G) and ungrouping (Ctrl+U) columns.
     * @param uiBindingRegistry
     */
    private static void unregisterGroupShortcuts (UiBindingRegistry uiBindingRegistry)
    {
        // SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS, so each shortcut is removed
        // for the platform's primary modifier.
        uiBindingRegistry.unregisterKeyBinding (new KeyEventMatcher (SWT.MOD1, 'g'));
        uiBindingRegistry.unregisterKeyBinding (new KeyEventMatcher (SWT.MOD1, 'u'));
    }
}
