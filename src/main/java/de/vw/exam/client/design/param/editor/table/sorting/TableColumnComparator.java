/*
 * Sorts table row objects by one column. Each comparison reads both rows' cell values through the
 * column accessor and hands them to the column's comparator, swapping the arguments for descending
 * sorts.
 */
package de.vw.exam.client.design.param.editor.table.sorting;

import java.util.Comparator;

import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;

public class TableColumnComparator<R> implements Comparator<R> {

	private int columnIdx = 0;
	private IColumnAccessor<R> colAccessor;
	private Comparator internalComparator;
	private SortDirectionEnum sortDirection;

	public TableColumnComparator(int columnIdx, IColumnAccessor<R> colAccessor, Comparator internalComparator, SortDirectionEnum sortDirection) {
		this.columnIdx = columnIdx;
		this.colAccessor = colAccessor;
		this.internalComparator = internalComparator;
		this.sortDirection = sortDirection;
	}

	@Override
	public int compare(R rowObject1, R rowObject2) {
		// Any direction other than ASC, NONE included, swaps the rows; e.g. with values 1 and 2,
		// ASC gets -1 and puts 1 first, while DESC compares (2, 1), gets 1 and puts 2 first.
		if (sortDirection == SortDirectionEnum.ASC) {
			return compareInternal(rowObject1, rowObject2);
		} else {
			// change object order for getting DESC natural order
			return compareInternal(rowObject2, rowObject1);
		}
	}

	private int compareInternal(R rowObject1, R rowObject2) {

		Object cellObject1 = colAccessor.getDataValue(rowObject1, columnIdx);
		Object cellObject2 = colAccessor.getDataValue(rowObject2, columnIdx);

		return internalComparator.compare(cellObject1, cellObject2);
	}

}
