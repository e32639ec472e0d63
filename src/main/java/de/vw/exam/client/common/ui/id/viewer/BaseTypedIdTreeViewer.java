/*
 * Underlines the references in tree cells by drawing over each painted item. Both constructors
 * register a PaintItem listener. For each painted cell it asks the label provider, when that is an
 * ITypedIdLabelProvider, for the reference segments of the element and column, and draws one line
 * under each.
 */
package de.vw.exam.client.common.ui.id.viewer;

import de.vw.exam.client.utilities.util.datatypes.TextSegment;

import java.util.Collection;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A tree viewer that underlines the references (typed ids) in its cells, where its label provider
 * is an {@link ITypedIdLabelProvider}.
 */
public class BaseTypedIdTreeViewer extends TreeViewer {

    public BaseTypedIdTreeViewer(Composite parent, int style) {
        super(parent, style);
        hookTypedIdPainter();
    }

    public BaseTypedIdTreeViewer(Tree tree) {
        super(tree);
        hookTypedIdPainter();
    }

    private void hookTypedIdPainter() {
        getTree().addListener(SWT.PaintItem, this::paintTypedIds);
    }

    private void paintTypedIds(Event event) {
        if (!(getLabelProvider() instanceof ITypedIdLabelProvider) || !(event.item instanceof TreeItem)) {
            return;
        }
        TreeItem item = (TreeItem) event.item;
        Collection<TextSegment> segments = ((ITypedIdLabelProvider) getLabelProvider())
                .getColumnTypedIdRegions(item.getData(), event.index);
        if (segments == null || segments.isEmpty()) {
            return;
        }
        String text = item.getText(event.index);
        Rectangle bounds = item.getTextBounds(event.index);
        GC gc = event.gc;
        // Two pixels above the bottom of the text bounds, so the line sits just under the glyphs.
        int baseline = bounds.y + bounds.height - 2;
        for (TextSegment segment : segments) {
            // Segments are clipped to the cell's text: one starting at 10 in a six-character text
            // becomes 6 to 6 and is skipped.
            int start = Math.min(segment.getOffset(), text.length());
            int end = Math.min(segment.getOffset() + segment.getLength(), text.length());
            if (end > start) {
                // The line starts after the width of the text before the segment and is as wide as
                // the segment's text in the GC's font.
                int x = bounds.x + gc.textExtent(text.substring(0, start)).x;
                gc.drawLine(x, baseline, x + gc.textExtent(text.substring(start, end)).x, baseline);
            }
        }
    }
}
