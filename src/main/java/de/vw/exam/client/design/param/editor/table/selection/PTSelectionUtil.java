/*
 * Finds, among selected cell positions, the one with the smallest row and, on a tie, the smallest
 * column.
 */
package de.vw.exam.client.design.param.editor.table.selection;

import org.eclipse.nebula.widgets.nattable.coordinate.PositionCoordinate;

public class PTSelectionUtil {
	
	private PTSelectionUtil() {
	}

	public static PositionCoordinate getMostTopLeft(PositionCoordinate[] selectedCellPositions) {
		
		PositionCoordinate mostTopLeft = null;
		
		for (PositionCoordinate posCoord : selectedCellPositions) {
	
			if (mostTopLeft == null) {
				mostTopLeft = posCoord;
			}
			// For (row 2, column 5) and (row 1, column 7), the second wins because the row decides
			// first. An empty array returns null.
			if (posCoord.rowPosition < mostTopLeft.rowPosition) {
				mostTopLeft = posCoord;
			} else if (posCoord.rowPosition == mostTopLeft.rowPosition) {
				if (posCoord.columnPosition < mostTopLeft.columnPosition) {
					mostTopLeft = posCoord;
				}
			}
		}
		
		return mostTopLeft;
	}

}
