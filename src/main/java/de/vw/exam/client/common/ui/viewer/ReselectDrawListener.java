package de.vw.exam.client.common.ui.viewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Makes a click on the node that is selected already select it again: the tree does not report
 * such a click, so its viewer would not hand the selection on (e.g. to the Properties view) after
 * another part took it over.
 */
public final class ReselectDrawListener implements Listener {

    private ReselectDrawListener() {
    }

    public static void fixTree(Tree tree) {
        tree.addListener(SWT.MouseDown, new ReselectDrawListener());
    }

    @Override
    public void handleEvent(Event event) {
        Tree tree = (Tree) event.widget;
        TreeItem item = tree.getItem(new Point(event.x, event.y));
        TreeItem[] selection = tree.getSelection();
        // Only a left click on the single selected item. With several items selected, a click
        // changes the selection as usual.
        if (event.button == 1 && item != null && selection.length == 1 && selection[0] == item) {
            Event selected = new Event();
            selected.item = item;
            // The viewer's selection listeners then run as for a real click and hand the unchanged
            // selection on.
            tree.notifyListeners(SWT.Selection, selected);
        }
    }
}
