package de.vw.exam.client.design.param.editor.table;

import de.vw.exam.client.design.param.editor.table.autosize.AutoSizeColumnRow;
import de.vw.exam.client.design.param.editor.table.sorting.PTSortModel;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.nebula.widgets.nattable.NatTable;

/**
 * Watches the table model of a {@link ParameterTableEditor}: every change makes the editor dirty,
 * refreshes the table (its structure when rows or columns changed) and fits its columns again. Variants added or removed end the sorting by a
 * column, as the rows are no longer in its order.
 */
public class ModelListener extends EContentAdapter {

    private final ParameterTableEditor editor;

    private final PTSortModel<?> sortModel;

    private final AutoSizeColumnRow autoSize;

    public ModelListener(ParameterTableEditor editor, PTSortModel<?> sortModel, AutoSizeColumnRow autoSize) {
        this.editor = editor;
        this.sortModel = sortModel;
        this.autoSize = autoSize;
    }

    @Override
    public void notifyChanged(Notification notification) {
        // The superclass call must come first. It attaches this adapter to added content and
        // detaches it from removed content, so nested changes keep arriving.
        super.notifyChanged(notification);
        int type = notification.getEventType();
        // Touches, detaching adapters and proxy resolution change no data. They must not make the
        // editor dirty.
        if (notification.isTouch() || type == Notification.REMOVING_ADAPTER || type == Notification.RESOLVE) {
            return;
        }
        // Only variants added, removed or set clear the sort. A move keeps the sort state.
        if (notification.getNotifier() instanceof PTParameterTableCTO && type != Notification.MOVE
                && notification.getFeature() instanceof EStructuralFeature
                && "variants".equals(((EStructuralFeature) notification.getFeature()).getName())) {
            sortModel.clear();
        }
        // The editor is marked dirty even when its table is already disposed.
        editor.setDirty();
        NatTable natTable = editor.getNatTable();
        if (natTable == null || natTable.isDisposed()) {
            return;
        }
        // rows or columns added, removed or moved change the structure; other changes only the
        // cells, and a redraw keeps the selection
        if (type != Notification.SET && type != Notification.UNSET
                && (notification.getNotifier() instanceof PTParameterTableCTO
                        || notification.getNotifier() instanceof PTParameterContainerTO)) {
            natTable.refresh();
        } else {
            natTable.redraw();
        }
        // Column widths are fitted again at the next paint, after the refresh or redraw.
        autoSize.autoSize();
    }
}
