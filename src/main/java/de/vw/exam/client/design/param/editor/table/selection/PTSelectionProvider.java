/*
 * Turns the NatTable cell selection into a JFace selection holding one PTSelection, built from the
 * data objects behind each selected cell. It listens on the selection layer and rebuilds the
 * selection on every selection event. Listeners are notified only when the result differs from the
 * last one sent. Each cell position is converted to data-layer indices before the body data
 * provider is asked for the value, variant and parameter.
 */
package de.vw.exam.client.design.param.editor.table.selection;

import de.vw.exam.client.design.param.editor.table.ParameterTableEditor;
import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.coordinate.PositionCoordinate;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.event.ISelectionEvent;

/**
 * Implementation of selection provider interface for the parameter table
 */
public class PTSelectionProvider implements ISelectionProvider, ILayerListener {

	private SelectionLayer selectionLayer;
	private final Set<ISelectionChangedListener> listeners = new HashSet<ISelectionChangedListener>();
	private DataLayer dataLayer;
	private BodyDataProvider dataProvider;
	/**
	 * The last selection handed to listeners, used to skip repeats. It is null until the first
	 * selection event.
	 */
	private ISelection previousSelection;
	private ParameterTableEditor parTableEditor;

	public PTSelectionProvider(DataLayer dataLayer, SelectionLayer selectionLayer, ParameterTableEditor parTableEditor) {
		this.dataLayer = dataLayer;
		this.selectionLayer = selectionLayer;
		this.parTableEditor = parTableEditor;
		this.dataProvider = (BodyDataProvider) dataLayer.getDataProvider();
		// From here on, every event the selection layer fires reaches handleLayerEvent.
		this.selectionLayer.addLayerListener(this);
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public ISelection getSelection() {
		List<PTCell> selectedCells = new ArrayList<PTCell>();
		PositionCoordinate[] selectedCellPositions = selectionLayer.getSelectedCellPositions();

		for (PositionCoordinate posCoord : selectedCellPositions) {
			PTCell ptCell = createPTCell(posCoord);
			selectedCells.add(ptCell);
		}

		// An empty selection yields StructuredSelection.EMPTY rather than a PTSelection, because
		// PTSelection rejects a null top-left cell, which getMostTopLeft returns for an empty
		// array.
		if (!selectedCells.isEmpty()) {
			PositionCoordinate mostTopLeft = PTSelectionUtil.getMostTopLeft(selectedCellPositions);

			// The top-left cell is built again, so it is a separate object from the matching entry
			// in the cell list.
			PTSelection selection = new PTSelection(selectedCells, createPTCell(mostTopLeft), parTableEditor);
			return new StructuredSelection(selection);
		} else {
			return StructuredSelection.EMPTY;
		}
	}

	private PTCell createPTCell(PositionCoordinate posCoord) {
		// Positions can differ from indices when rows or columns are reordered in the layers
		// between, so both are converted to data-layer indices.
		int rowIndex = LayerUtil.convertRowPosition(selectionLayer, posCoord.rowPosition, dataLayer);
		int colIndex = LayerUtil.convertColumnPosition(selectionLayer, posCoord.columnPosition, dataLayer);
		PTParameterValueTO parValueTO = dataProvider.getParValueTO(colIndex, rowIndex);

		PTCell ptCell;
		// A cell with no value object still gets its variant from the row and its parameter from
		// the column, so empty cells can be selected too.
		if (parValueTO != null) {
			ptCell = new PTCell(parValueTO);
		} else {
			PTParameterVariantTO variantTO = dataProvider.getVariantTO(rowIndex);
			PTParameterTO parameterTO = dataProvider.getColumnObject(colIndex);
			ptCell = new PTCell(variantTO, parameterTO);
		}
		
		return ptCell;
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setSelection(ISelection selection) {
		throw new IllegalStateException("Not implemented yet!");
	}

	@Override
	public void handleLayerEvent(ILayerEvent event) {

		// Non-selection events, such as structural changes, are ignored.
		if (!(event instanceof ISelectionEvent)) {
			return;
		}
		
		ISelection selection = getSelection();
		// StructuredSelection compares its elements with equals, and PTSelection keeps identity
		// equality. Two separately built selections therefore never match, so this check only
		// skips a repeated empty selection.
		if (selection.equals(previousSelection)) {
			return;
		}

		try {
			for (ISelectionChangedListener listener : listeners) {
				listener.selectionChanged(new SelectionChangedEvent(this, selection));
			}
		} finally {
			// This is set in finally so that, even if a listener throws, the selection is recorded
			// and will not be sent again on the next event.
			previousSelection = selection;
		}
	}
}
