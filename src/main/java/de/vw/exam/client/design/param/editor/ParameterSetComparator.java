/*
 * Sorts viewer rows by the text each row shows in one column, comparing with a Collator for the
 * default locale. The column index and an ascending or descending flag are kept as state.
 * setColumn changes them on a header click, reinit sets them from a saved SWT direction, and
 * getDirection turns the flag back into SWT.UP or SWT.DOWN.
 */
package de.vw.exam.client.design.param.editor;

import java.text.Collator;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public class ParameterSetComparator extends ViewerComparator {

    private static final int ASCENDING = 0;
    private static final int DESCENDING = 1;

    private int intDirection;
    private int columnIndex = 0;     // Default - 0

    /**
     * The constructor<br>
     * Default - ASCENDING.
     */
    public ParameterSetComparator() {
        this.intDirection = ASCENDING;
    }

    public void reinit(int columnIdx, int direction) {
        this.columnIndex = columnIdx;
        // Any direction other than SWT.UP, including SWT.NONE, becomes descending.
        this.intDirection = (direction == SWT.UP) ? ASCENDING : DESCENDING;
    }

    public int getDirection() {
        return this.intDirection == ASCENDING ? SWT.UP : SWT.DOWN;
    }

    /**
     * Example: when sorted by column 0 ascending, setColumn(0) makes it descending, setColumn(0)
     * again makes it ascending, and setColumn(2) switches to column 2 ascending.
     */
    public void setColumn(int column) {
        if (column == this.columnIndex) {
            // The same column selected - reverse the sorting order
            this.intDirection = 1 - this.intDirection;
        } else {
            // Another column selected. Default order is ASCENDING
            this.columnIndex = column;
            this.intDirection = ASCENDING;
        }
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        String label1 = getLabel(viewer, e1);
        String label2 = getLabel(viewer, e2);
        // Labels are compared case-insensitively; a null label counts as empty, because
        // Collator.compare does not accept null.
        int result = Collator.getInstance().compare(label1 == null ? "" : label1.toLowerCase(),
                label2 == null ? "" : label2.toLowerCase());
        if (this.intDirection == DESCENDING) {
            result = -result;
        }
        return result;
    }

    /**
     * Only an ITableLabelProvider yields column text; any other provider or viewer gives an empty
     * label, so all rows compare equal.
     */
    private String getLabel(Viewer viewer, Object obj) {
        IBaseLabelProvider provider = null;

        if (viewer instanceof TableViewer) {
            provider = ((TableViewer) viewer).getLabelProvider();
        } else if (viewer instanceof TreeViewer) {
            provider = ((TreeViewer) viewer).getLabelProvider();
        }

        if (provider instanceof ITableLabelProvider) {
            return ((ITableLabelProvider) provider).getColumnText(obj, this.columnIndex);
        }

        return "";
    }
}
