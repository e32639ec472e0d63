package de.vw.exam.client.design.param.editor.table;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.copy.command.CopyDataToClipboardCommand;
import org.eclipse.nebula.widgets.nattable.copy.command.PasteDataCommand;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.selection.command.SelectAllCommand;
import org.eclipse.swt.widgets.Composite;

/**
 * A NatTable that the workbench's Select All, Copy and Paste handlers drive: they call
 * these methods on the focus control.
 */
public class NatTableSelectAll extends NatTable {

    public NatTableSelectAll(Composite parent, ILayer layer, boolean autoconfigure) {
        super(parent, layer, autoconfigure);
    }

    public void selectAll() {
        // Selects every cell through the layer stack's selection handling.
        doCommand(new SelectAllCommand());
    }

    public void copy() {
        // Cells are separated by tabs and rows by the platform line separator, so spreadsheets can
        // take the copied text.
        doCommand(new CopyDataToClipboardCommand("\t", System.lineSeparator(), getConfigRegistry()));
    }

    public void paste() {
        // Takes effect only if a layer handles PasteDataCommand. Otherwise doCommand does nothing.
        doCommand(new PasteDataCommand(getConfigRegistry()));
    }
}
