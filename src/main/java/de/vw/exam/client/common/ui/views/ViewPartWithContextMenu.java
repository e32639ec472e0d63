package de.vw.exam.client.common.ui.views;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

/** A view whose viewer has a context menu that other parts contribute to (menu id: the view's id). */
public abstract class ViewPartWithContextMenu extends ViewPart {

    /** Gives the viewer a context menu with an "additions" group, registered with the site. */
    protected MenuManager hookContextMenu(StructuredViewer viewer) {
        MenuManager menuManager = new MenuManager("#PopupMenu");
        // The menu is emptied each time it is shown. The listener then adds the "additions" group
        // again, so contributions are placed there on every showing.
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(manager -> manager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS)));
        viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
        // Registered under the view's id, with the viewer supplying the selection that
        // contributions act on.
        getSite().registerContextMenu(menuManager, viewer);
        return menuManager;
    }
}
