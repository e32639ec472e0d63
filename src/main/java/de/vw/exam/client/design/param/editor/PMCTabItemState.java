/*
 * Holds the saved view state of one parameter container tab, keyed by column header text. It keeps
 * the sort column and its SWT direction, each column's display position and width, and the first
 * selected tree path. Positions come from the order of addColumn calls, starting at 0, and valid
 * compares the number of those calls with the tab's column count.
 */
package de.vw.exam.client.design.param.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.TreePath;

public class PMCTabItemState {

    private String sortColumn;
    private int sortOrder;
    private final Map<String, Integer> columnOrder;
    private int order = 0;
    private final Map<String, Integer> columnWidth;
    private final TreePath selection;

    public PMCTabItemState(String sortColumn, int sortOrder, TreePath selection) {
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
        this.selection = selection;
        this.columnOrder = new HashMap<String, Integer>();
        this.columnWidth = new HashMap<String, Integer>();
    }

    public String getSortColumn() {
        return this.sortColumn;
    }

    public void setSortColumn(String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * The column must have been added, because an unknown name has no entry and unboxing it throws
     * a NullPointerException. The same holds for getColumnWidth.
     */
    public int getColumnIndex(String column) {
        return this.columnOrder.get(column).intValue();
    }

    public void addColumn(String column) {
        this.columnOrder.put(column, Integer.valueOf(this.order));
        this.order++;
    }

    public int getColumnWidth(String column) {
        return this.columnWidth.get(column).intValue();
    }

    public void addColumnWidth(String column, int width) {
        this.columnWidth.put(column, Integer.valueOf(width));
    }

    public TreePath getSelection() {
        return this.selection;
    }

    public boolean valid(int colNum) {
        if (this.order == colNum) {
            return true;
        }
        return false;
    }
}
