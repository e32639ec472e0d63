/*
 * Copies the selected table cells to the system clipboard in up to two formats at once: delimited
 * text for other applications, and the raw cell values as a local selection that the paste handler
 * of this table reads back unchanged. The text format renders each cell with the database text of
 * an expression or the cell's display converter, while the local format keeps the data values
 * themselves, row by row.
 */
package de.vw.exam.client.design.param.editor.table.copypaste;

import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.copy.command.CopyDataCommandHandler;
import org.eclipse.nebula.widgets.nattable.copy.command.CopyDataToClipboardCommand;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.CellDisplayConversionUtils;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class PTCopyDataCommandHandler extends CopyDataCommandHandler {

	public PTCopyDataCommandHandler(SelectionLayer selectionLayer, ILayer columnHeaderLayer) {
		super(selectionLayer, columnHeaderLayer, null);
	}

	@Override
	protected void internalDoCommand(CopyDataToClipboardCommand command, ILayerCell[][] copiedData) {
		if (copiedData == null) {
			return;
		}
		// Data objects and transfers are collected as parallel lists, so entry i of one belongs to
		// entry i of the other when handed to the clipboard.
		List<Object> clipboardDatas = new ArrayList<>();
		List<Transfer> clipboardTransfers = new ArrayList<>();

		// for text transfer
		String textData = generateTextClipboardContent(copiedData, command);
		if (textData.length() > 0) {
			clipboardDatas.add(textData);
			clipboardTransfers.add(TextTransfer.getInstance());
		}

		// for local transfer as raw cell values, one Object[] per row
		List<Object[]> examExprData = generateExamExprClipboardContent(copiedData);
		if (!examExprData.isEmpty()) {
			// The real payload is set on the LocalSelectionTransfer singleton just below; the
			// clipboard only needs a placeholder entry paired with that transfer.
			clipboardDatas.add(""); // or any object, NULL does not work
			LocalSelectionTransfer selectionTransfer = LocalSelectionTransfer.getTransfer();
			selectionTransfer.setSelection(new StructuredSelection(examExprData));
			clipboardTransfers.add(selectionTransfer);
		}

		// The clipboard is written only when at least one format was produced, so an empty copy
		// leaves the previous clipboard contents in place.
		if (!clipboardDatas.isEmpty()) {
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				clipboard.setContents(clipboardDatas.toArray(), clipboardTransfers.toArray(new Transfer[0]));
			}
			finally {
				// Disposing in finally releases the native clipboard handle even when setContents
				// throws.
				clipboard.dispose();
			}
		}
	}

	private static List<Object[]> generateExamExprClipboardContent(ILayerCell[][] copiedData) {
		List<Object[]> result = new ArrayList<>();
		// Starts at index 1, so the first row of copiedData is left out of the local copy, while
		// the text copy includes it; null cells stay null in the row array.
		for (int rowIdx = 1; rowIdx < copiedData.length; rowIdx++) {
			ILayerCell[] row = copiedData[rowIdx];
			Object[] curRow = new Object[row.length];
			result.add(curRow);
			for (int cellIdx = 0; cellIdx < row.length; cellIdx++) {
				ILayerCell cell = row[cellIdx];
				if (cell != null) {
					curRow[cellIdx] = cell.getDataValue();
				}
			}
		}
		return result;
	}

	/**
	 * Generates the text clipboard contents in plain text format from the selected cells.
	 *
	 * @param copiedData
	 *            The data to copy to the clipboard represented as a 2-dimensional array, with the first coordinate as
	 *            the row and the second the column.
	 * @param command
	 *            The {@link CopyDataToClipboardCommand} that will be processed
	 * @return The generated clipboard content in text format.
	 */
	private static String generateTextClipboardContent(ILayerCell[][] copiedData, CopyDataToClipboardCommand command) {
		StringBuilder textData = new StringBuilder();

		int currentRow = 0;

		for (ILayerCell[] row : copiedData) {
			int currentCell = 0;
			for (ILayerCell cell : row) {
				String cellText = createCellText(cell, command);
				if (cellText != null) {
					textData.append(cellText);
				}

				// Delimiters go only between cells and rows, never trailing: two rows a,b and c,d
				// give "a", cell delimiter, "b", row delimiter, "c", cell delimiter, "d". A null
				// cell still gets its delimiters, leaving an empty field.
				if (++currentCell < row.length) {
					textData.append(command.getCellDelimeter());
				}
			}

			if (++currentRow < copiedData.length) {
				textData.append(command.getRowDelimeter());
			}
		}
		return textData.toString();
	}

	private static String createCellText(ILayerCell cell, CopyDataToClipboardCommand command) {
		String cellText = null;
		if (cell != null) {
			Object dataValue = cell.getDataValue();
			// Expression values are written as their database text instead of going through the
			// display converter.
			if (dataValue instanceof ExamExpressionTO) {
				ExamExpressionTO exprTO = (ExamExpressionTO) dataValue;
				cellText = NameUtil.getDatabaseText(exprTO);
			}
			else {
				cellText = CellDisplayConversionUtils.convertDataType(cell, command.getConfigRegistry());
			}
		}
		return cellText;
	}

}
