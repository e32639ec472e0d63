/*
 * Builds a NatTable the way the table editor does, then drives copy, paste and delete on it
 * through the SWT clipboard. table() puts label accumulators on the body and column header data
 * layers. It adds the edit and display-converter configurations to the NatTable and the grid and
 * copy/paste configurations to the layer stack. It calls configure() only after all of them are
 * added. Each test loads its own PTFixture, and the shell is disposed after every test. The
 * clipboard helpers open a Clipboard for each access and always dispose it.
 */
package de.vw.exam.client.design.param.editor.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.vw.exam.client.design.param.editor.table.copypaste.PTCopyPasteConfiguration;
import de.vw.exam.client.design.param.editor.table.displayconverter.PTDisplayConvertConfiguration;
import de.vw.exam.client.design.param.editor.table.edit.PTEditConfiguration;
import de.vw.exam.client.design.param.editor.table.grid.PTGridLayerConfiguration;
import de.vw.exam.client.design.param.editor.table.labels.PTBodyLabelAccumulator;
import de.vw.exam.client.design.param.editor.table.labels.PTColHeaderLabelAccumulator;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.edit.command.DeleteSelectionCommand;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Copying, pasting and deleting cells of the table, as the editor configures its NatTable. */
class PTCopyPasteTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own shell.
     */
    private final Shell shell = new Shell(Display.getDefault());

    @AfterEach
    void dispose() {
        shell.dispose();
    }

    /** The table as the editor builds it: the stack, its labels, editing, converters and copy/paste. */
    private NatTableSelectAll table(PTFixture pt) {
        // The accumulators are set before the NatTable is built, in the same order as in the
        // editor.
        pt.stack.bodyDataLayer.setConfigLabelAccumulator(new PTBodyLabelAccumulator(pt.body));
        pt.stack.colHeadDataLayer.setConfigLabelAccumulator(new PTColHeaderLabelAccumulator(pt.header));
        NatTableSelectAll natTable = new NatTableSelectAll(shell, pt.stack, false);
        // The registry is set before configure(), so that the configurations register into it.
        natTable.setConfigRegistry(new ConfigRegistry());
        natTable.addConfiguration(new PTEditConfiguration(pt.stack.selectionLayer));
        natTable.addConfiguration(new PTDisplayConvertConfiguration());
        pt.stack.addConfiguration(new PTGridLayerConfiguration(pt.stack));
        pt.stack.addConfiguration(new PTCopyPasteConfiguration(pt.stack.selectionLayer, pt.stack.colHeadDataLayer));
        natTable.configure();
        natTable.setSize(800, 400);
        return natTable;
    }

    @Test
    void copiedCellsArePastedFromTheTopLeftSelectedCellAndAsText() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        NatTableSelectAll natTable = table(pt);
        SelectionLayer selection = pt.stack.selectionLayer;
        selection.selectCell(pt.column("temperature"), pt.row("cold"), false, false);
        // The second call passes true for ctrl and adds road to the selection, giving one row with
        // two columns.
        selection.selectCell(pt.column("road"), pt.row("cold"), false, true);

        natTable.copy();
        // The copy puts the header names on the first line and then the values, separated by tabs,
        // with the platform line separator between lines.
        assertEquals("temperature\troad" + System.lineSeparator() + "-10.0\t'icy'", clipboardText());

        // Only the top-left target cell is selected, and the paste fills rightwards from it over
        // the copied width.
        selection.selectCell(pt.column("temperature"), pt.row("hot"), false, false);
        natTable.paste();
        assertEquals("-10.0", pt.text("temperature", pt.row("hot")));
        assertEquals("'icy'", pt.text("road", pt.row("hot")));
    }

    @Test
    void textFromOtherProgramsIsPastedInRowsAndColumnsSkippingCellsThatCannotBeEdited() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        NatTableSelectAll natTable = table(pt);
        // Two rows of three values with CRLF line ends and a trailing newline.
        setClipboardText("3\t7.5\t'wet'\r\n4\t8.5\t'snow'\r\n");

        // the default variant's execution order cannot be edited
        pt.stack.selectionLayer.selectCell(pt.body.getExecOrderColPosition(), 0, false, false);
        natTable.paste();

        assertEquals("-", pt.body.getDataValue(pt.body.getExecOrderColPosition(), 0));
        // The second line goes to the next row, cold, whose execution order can be edited and
        // holds the pasted 4 as a number.
        assertEquals(4, pt.body.getDataValue(pt.body.getExecOrderColPosition(), pt.row("cold")));
        assertEquals("7.5", pt.text("temperature", 0));
        assertEquals("'wet'", pt.text("road", 0));
        assertEquals("8.5", pt.text("temperature", pt.row("cold")));
        assertEquals("'snow'", pt.text("road", pt.row("cold")));
    }

    @Test
    void deletingClearsTheValuesAndTheDefaultShowsAgain() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        NatTableSelectAll natTable = table(pt);
        pt.stack.selectionLayer.selectCell(pt.column("road"), pt.row("cold"), false, false);
        pt.stack.selectionLayer.selectCell(pt.column("temperature"), pt.row("hot"), false, true);

        // The command clears every selected cell, here road of cold and temperature of hot.
        natTable.doCommand(new DeleteSelectionCommand(natTable.getConfigRegistry()));

        // Without its own value, cold shows the default variant's 'dry'. Hot's temperature comes
        // back null because the default variant has no temperature.
        assertEquals("'dry'", pt.text("road", pt.row("cold")));
        assertNull(pt.text("temperature", pt.row("hot")));
    }

    private String clipboardText() {
        Clipboard clipboard = new Clipboard(Display.getDefault());
        try {
            // TextTransfer yields a String, or null when the clipboard holds no text.
            return (String) clipboard.getContents(TextTransfer.getInstance());
        } finally {
            clipboard.dispose();
        }
    }

    private void setClipboardText(String text) {
        // A local selection left by an earlier copy is cleared first, so only the text set here is
        // left to paste.
        LocalSelectionTransfer.getTransfer().setSelection(null);
        Clipboard clipboard = new Clipboard(Display.getDefault());
        try {
            clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }
}
