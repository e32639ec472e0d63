package de.vw.exam.client.common.ui.views;

import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * A tab of the {@link ToolboxView} for one editor: it is created for the active editor, whose id
 * it is given, and shows elements the user drags into that editor. Changes of the model that the
 * server reports make it update its content.
 */
public abstract class BaseModelerToolbox implements IElementChangedListener {

    /**
     * Null until init. hookContextMenu then builds the menu without registering it.
     */
    private IWorkbenchPartSite site;

    /** The site of the view that shows the tab; called before {@link #create}. */
    public void init(IWorkbenchPartSite site) {
        this.site = site;
    }

    public abstract void create(Composite parent, String editorId);

    public abstract Control getControl();

    public abstract ISelectionProvider getSelectionProvider();

    public abstract void setFocus();

    /** Loads the content again, keeping what the user has opened and selected. */
    protected abstract void updateModelerToolboxContent();

    /** Gives the viewer a context menu that others contribute to under the id. */
    protected void hookContextMenu(StructuredViewer viewer, String menuId) {
        MenuManager menuManager = new MenuManager();
        // Contributions to the menu go into this additions group.
        menuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        if (site != null) {
            // Registering under the id lets others add entries. Without a site the menu holds only
            // the group marker.
            site.registerContextMenu(menuId, menuManager, viewer);
        }
        viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
    }

    /** Lets the user drag the selected elements (as the local selection) into the editor. */
    protected void addDragSupport(final StructuredViewer viewer) {
        viewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY, new Transfer[] {LocalSelectionTransfer.getTransfer()},
                new DragSourceAdapter() {
                    @Override
                    public void dragStart(DragSourceEvent event) {
                        // A drag with nothing selected is refused.
                        event.doit = !viewer.getSelection().isEmpty();
                        // The drop target reads the selection from the transfer, so it is set when
                        // the drag starts.
                        LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
                    }

                    @Override
                    public void dragSetData(DragSourceEvent event) {
                        event.data = LocalSelectionTransfer.getTransfer().getSelection();
                    }

                    @Override
                    public void dragFinished(DragSourceEvent event) {
                        // Cleared whether or not the drop happened, so no old selection stays in
                        // the transfer.
                        LocalSelectionTransfer.getTransfer().setSelection(null);
                    }
                });
    }

    @Override
    public void elementModified(ModelElementTO element) {
        // Either kind of change reloads the whole content.
        update();
    }

    @Override
    public void elementContentsModified(ModelElementTO element) {
        update();
    }

    private void update() {
        // asyncExec runs the reload on the UI thread, after the notification has returned.
        Display.getDefault().asyncExec(() -> {
            // The tab may have been closed by the time this runs.
            if (getControl() != null && !getControl().isDisposed()) {
                updateModelerToolboxContent();
            }
        });
    }

    public void dispose() {
        // Stops notifications first, so no further reloads are queued for this tab.
        ElementChangedNotifier.removeElementChangedListener(this);
        if (getControl() != null && !getControl().isDisposed()) {
            getControl().dispose();
        }
    }
}
