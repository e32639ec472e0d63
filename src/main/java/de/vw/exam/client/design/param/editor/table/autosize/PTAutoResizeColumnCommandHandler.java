package de.vw.exam.client.design.param.editor.table.autosize;

import org.eclipse.nebula.widgets.nattable.grid.command.AutoResizeColumnCommandHandler;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.print.command.TurnViewportOffCommand;
import org.eclipse.nebula.widgets.nattable.print.command.TurnViewportOnCommand;
import org.eclipse.nebula.widgets.nattable.resize.MaxCellBoundsHelper;
import org.eclipse.nebula.widgets.nattable.resize.command.AutoResizeColumnsCommand;
import org.eclipse.nebula.widgets.nattable.resize.command.MultiColumnResizeCommand;
import org.eclipse.nebula.widgets.nattable.util.ObjectUtils;

/**
 * to prevent auto-sizing to the full width of the text we check the calculated
 * maximum width of the preferred size
 */
public class PTAutoResizeColumnCommandHandler extends AutoResizeColumnCommandHandler {

	/**
	 * maximum column width in pixel
	 */
	private static final int MAX_COLUMN_WIDTH = 400;

	/**
	 * @param gridLayer
	 *            GridLayer for features like EventList
	 */
	public PTAutoResizeColumnCommandHandler(GridLayer gridLayer) {
		super(gridLayer);
	}

	/**
	 * @param commandLayer
	 *            ILayer that can process/consume commands, from where this
	 *            handler will get references to registries.
	 * @param positionLayer
	 *            ILayer whose column positions are converted to the command
	 *            layer
	 */
	public PTAutoResizeColumnCommandHandler(ILayer commandLayer, ILayer positionLayer) {
		super(commandLayer, positionLayer);
	}

	/**
	 * Same flow as the base handler, but each preferred width is capped at MAX_COLUMN_WIDTH before
	 * resizing.
	 */
	@Override
	public boolean doCommand(ILayer targetLayer, AutoResizeColumnsCommand command) {

		/**
		 * Turn OFF the viewport while re-sizing all the columns. This way, we
		 * ensure the layers below the viewport aren't flooded with
		 * multi-column-resize events.
		 */

		// turn off the viewport
		targetLayer.doCommand(new TurnViewportOffCommand());

		// get the column positions
		int[] columnPositions = ObjectUtils.asIntArray(command.getColumnPositions());

		/**
		 * Local position IDs will exist in the event of a confined resize e.g.
		 * columns in a selection layer or in the body or column header of a
		 * grid. Here we need to convert them to the command layer's position
		 * for applying the resize command.
		 */
		int[] gridColumnPositions = columnPositions;
		// Positions are converted only when the command asks for it; otherwise they are taken as
		// command layer positions already.
		if (command.doPositionTransformation()) {
			gridColumnPositions = convertFromPositionToCommandLayer(columnPositions);
		}

		// calculate the column widths
		int[] gridColumnWidths = MaxCellBoundsHelper.getPreferredColumnWidths(command.getConfigRegistry(),
				command.getGCFactory(), commandLayer, gridColumnPositions);
		// When no widths are calculated, nothing is resized, the viewport is turned back on and
		// the command still counts as handled.
		if (gridColumnWidths != null) {

			// adapt the column widths to the maximum calculated width
			for (int i = 0; i < gridColumnWidths.length; i++) {
				// Caps long texts, for example a preferred width of 650 becomes 400, while 120
				// stays 120.
				if (gridColumnWidths[i] > MAX_COLUMN_WIDTH) {
					gridColumnWidths[i] = MAX_COLUMN_WIDTH;
				}
			}

			// resize the columns
			commandLayer.doCommand(new MultiColumnResizeCommand(commandLayer, gridColumnPositions, gridColumnWidths,
					true));

			// turn the viewport on
			targetLayer.doCommand(new TurnViewportOnCommand());

			// Returns true on both paths, so this command never travels further down the layer
			// stack.
			return true;
		}

		targetLayer.doCommand(new TurnViewportOnCommand());
		return true;
	}

}
