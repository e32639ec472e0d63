package de.vw.exam.client.common.ui.viewer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Sorts a tree by one of its columns: a click on the column's header sorts by it, a second click
 * turns the order round. Subclasses compare two elements ascending.
 */
public abstract class TreeColumnSorter extends ViewerComparator {

    private final TreeViewer viewer;

    private final TreeColumn column;

    /**
     * A new sorter sorts ascending.
     */
    private int direction = SWT.UP;

    public TreeColumnSorter(TreeViewer viewer, TreeColumn column) {
        this.viewer = viewer;
        this.column = column;
        column.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Only a click on the active column while ascending turns to descending. Every
                // other click, including a third one, sorts ascending.
                activate(viewer.getComparator() == TreeColumnSorter.this && direction == SWT.UP ? SWT.DOWN : SWT.UP);
            }
        });
    }

    /** Sorts the tree by this column, ascending for SWT.UP and descending for SWT.DOWN. */
    public void activate(int sortDirection) {
        direction = sortDirection;
        Tree tree = column.getParent();
        tree.setSortColumn(column);
        tree.setSortDirection(sortDirection);
        // GTK loses the header's sort arrow when a column is added later: set it again afterwards
        tree.getDisplay().asyncExec(() -> {
            // Runs later, so it checks that the tree still exists and is still sorted by this
            // column. A switch to another column is then not undone.
            if (!tree.isDisposed() && tree.getSortColumn() == column) {
                tree.setSortColumn(column);
                tree.setSortDirection(direction);
            }
        });
        // The comparator is the same object with a new direction, so the viewer has to be
        // refreshed explicitly.
        if (viewer.getComparator() == this) {
            viewer.refresh();
        } else {
            viewer.setComparator(this);
        }
    }

    @Override
    public int compare(Viewer v, Object e1, Object e2) {
        int result = doCompare(v, e1, e2);
        // Descending is the ascending result negated, so doCompare always compares ascending.
        return direction == SWT.DOWN ? -result : result;
    }

    protected abstract int doCompare(Viewer v, Object e1, Object e2);
}
