/*
 * Pastes clipboard contents into the table starting at the top-left selected cell. It prefers rows
 * of raw values placed in the local selection transfer by the copy handler and otherwise falls
 * back to tab- and newline-separated text. Each value is converted through the target cell's
 * display converter and written with an update command; cells that are not editable are skipped,
 * and every written cell is added to a fresh selection.
 */
package de.vw.exam.client.design.param.editor.table.copypaste;

import de.vw.exam.client.design.param.editor.table.selection.PTSelectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionCoordinate;
import org.eclipse.nebula.widgets.nattable.copy.command.PasteDataCommand;
import org.eclipse.nebula.widgets.nattable.data.convert.IDisplayConverter;
import org.eclipse.nebula.widgets.nattable.edit.command.EditUtils;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;

public class PTPasteDataCommandHandler extends AbstractLayerCommandHandler<PasteDataCommand> {

	private SelectionLayer selectionLayer;

	public PTPasteDataCommandHandler(SelectionLayer selectionLayer) {
		this.selectionLayer = selectionLayer;
	}

	@Override
	protected boolean doCommand(PasteDataCommand command) {
		PositionCoordinate[] selectedCellPositions = selectionLayer.getSelectedCellPositions();
		PositionCoordinate mostTopLeftSelection = PTSelectionUtil.getMostTopLeft(selectedCellPositions);
		int pasteColumn = mostTopLeftSelection.getColumnPosition();
		int pasteRow = mostTopLeftSelection.getRowPosition();

		List<Object[]> cells = getClipboardContent();
		if (cells != null) {
			int curColumn = pasteColumn;
			int curRow = pasteRow;
			// The old selection is cleared first, so afterwards only the cells written by pasteObj
			// are selected.
			selectionLayer.clear();
			for (Object[] line : cells) {
				for (Object cell : line) {
					pasteObj(cell, curColumn, curRow, command);
					curColumn++;
				}
				// Each clipboard row starts again at the anchor column, one row further down.
				curColumn = pasteColumn;
				curRow++;
			}
			return true;
		}
		else {
			// The command counts as handled even when the clipboard held nothing usable.
			return true;
		}

	}

	private static List<Object[]> getClipboardContent() {
		List<Object[]> cells = null; // one row is an Object[]
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			Object contents = clipboard.getContents(LocalSelectionTransfer.getTransfer());
			if (contents instanceof IStructuredSelection) {
				// The elements of this selection are taken to be the Object[] rows the copy
				// handler stored.
				cells = ((IStructuredSelection) contents).toList();
			}
			else {

				String content = (String) clipboard.getContents(TextTransfer.getInstance());
				if (content != null) {
					cells = parseExcelString(content);
				}
			}
		}
		finally {
			clipboard.dispose();
		}
		return cells;
	}

	private static List<Object[]> parseExcelString(String content) {
		// Carriage returns are removed so Windows line endings split like plain newlines.
		// String.split drops trailing empty strings: "a\tb\r\nc\t\r\n" becomes the rows [a, b] and
		// [c]. An empty string yields one row holding a single empty cell.
		String text = content.replace("\r", "");
		List<Object[]> rows = new ArrayList<>();
		String[] lines = text.split("\n");
		for (String line : lines) {
			String[] cells = line.split("\t");
			rows.add(cells);
		}
		return rows;
	}

	private void pasteObj(Object cellContent, int pasteColumn, int pasteRow, PasteDataCommand command) {

		ILayerCell targetCell = selectionLayer.getCellByPosition(pasteColumn, pasteRow);

		// check editable
		boolean cellEditable = EditUtils.isCellEditable(new PositionCoordinate(selectionLayer, pasteColumn, pasteRow),
				command.configRegistry);
		if (!cellEditable) {
			return;
		}

		// When no display converter is registered for the cell's labels, canonicalValue stays null
		// and null is written to the cell.
		Object canonicalValue = null;
		LabelStack configLabels = targetCell.getConfigLabels();
		IDisplayConverter displayConverter = command.configRegistry
				.getConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
						DisplayMode.NORMAL,
						configLabels.getLabels());
		if (displayConverter != null) {
			canonicalValue = displayConverter.displayToCanonicalValue(cellContent);
		}

		// update value and select the cell
		UpdateDataCommand updateCommand = new UpdateDataCommand(selectionLayer, pasteColumn, pasteRow, canonicalValue);
		selectionLayer.doCommand(updateCommand);
		// Shift is false and ctrl is true, so the cell is added to the current selection instead
		// of replacing it.
		selectionLayer.selectCell(pasteColumn, pasteRow, false, true);
	}

	@Override
	public Class<PasteDataCommand> getCommandClass() {
		return PasteDataCommand.class;
	}
}
