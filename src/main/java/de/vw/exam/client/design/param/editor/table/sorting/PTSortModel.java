/*
 * Single-column sort model for a NatTable whose rows live in an EMF EList. sort() stores the
 * column and direction, asks getColumnComparator for the comparator registered under the column
 * header cell's labels, and wraps it in a TableColumnComparator together with the column accessor.
 * It then reorders listToSort in place. The query methods report a sort only while
 * curSortDirection is not NONE, so clear() just resets the direction. The setters swap the header
 * layer and accessor, and the next sort uses the new ones.
 */
package de.vw.exam.client.design.param.editor.table.sorting;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.sort.ISortModel;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;

public class PTSortModel<R> implements ISortModel {

	private EList<R> listToSort = null;
	private IConfigRegistry configRegistry;
	private ILayer columnHeaderDataLayer;
	/**
	 * Meaningful only while curSortDirection is not NONE; clear() leaves the old index here.
	 */
	private int curSortedColumn = 0;
	private SortDirectionEnum curSortDirection = SortDirectionEnum.NONE;
	private IColumnAccessor<R> colAccessor;

	public PTSortModel(EList<R> listToSort, IConfigRegistry configRegistry, ILayer columnHeaderDataLayer, IColumnAccessor<R> colAccessor) {
		this.listToSort = listToSort;
		this.configRegistry = configRegistry;
		this.columnHeaderDataLayer = columnHeaderDataLayer;
		this.colAccessor = colAccessor;
	}

	public void setColumnHeaderDataLayer(ILayer columnHeaderDataLayer) {
		this.columnHeaderDataLayer = columnHeaderDataLayer;
	}

	public void setBodyDataProvider(IColumnAccessor<R> colAccessor) {
		this.colAccessor = colAccessor;
	}

	@Override
	public List<Integer> getSortedColumnIndexes() {
		if (curSortDirection != SortDirectionEnum.NONE) {
			return Arrays.asList(curSortedColumn);
		}
		// This is the shared, immutable raw empty list.
		return Collections.EMPTY_LIST;
	}

	@Override
	public boolean isColumnIndexSorted(int columnIndex) {
		// if the column is sorted, it is the curSortedColumn
		if (curSortDirection != SortDirectionEnum.NONE && curSortedColumn == columnIndex) {
			return true;
		}
		return false;
	}

	@Override
	public SortDirectionEnum getSortDirection(int columnIndex) {
		if (curSortDirection != SortDirectionEnum.NONE && curSortedColumn == columnIndex) {
			return curSortDirection;
		}
		return SortDirectionEnum.NONE;
	}

	@Override
	public int getSortOrder(int columnIndex) {
		// As long as we support only sorting of exact one column at a time, we
		// have only one sort order with value '0'
		return 0;
	}

	@Override
	public List<Comparator> getComparatorsForColumnIndex(int columnIndex) {
		// Always returns a one-element list, which may hold null.
		return Arrays.asList(getColumnComparator(columnIndex));
	}

	public Comparator<?> getColumnComparator(int columnIndex) {
		// The cell in row 0 of the header layer supplies the labels that pick the comparator; if
		// there is no cell at that position, the method returns null.
		ILayerCell cell = columnHeaderDataLayer.getCellByPosition(columnIndex, 0);
		if (cell == null) {
			return null;
		}
		return configRegistry.getConfigAttribute(SortConfigAttributes.SORT_COMPARATOR, cell.getDisplayMode(),
				cell.getConfigLabels().getLabels());
	}

	@Override
	public void sort(int columnIndex, SortDirectionEnum sortDirection, boolean accumulate) {
		// accumulate is ignored, so each call replaces the previous sort state.
		curSortedColumn = columnIndex;
		curSortDirection = sortDirection;
		Comparator comparator = getColumnComparator(columnIndex);

		TableColumnComparator<R> tableColumnComparator = new TableColumnComparator<R>(columnIndex, colAccessor, comparator, sortDirection);
		// Reorders listToSort itself rather than a copy.
		ECollections.sort(listToSort, tableColumnComparator);

	}

	@Override
	public void clear() {
		curSortDirection = SortDirectionEnum.NONE;
	}

}
