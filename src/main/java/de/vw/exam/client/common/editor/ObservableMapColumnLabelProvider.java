package de.vw.exam.client.common.editor;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

/**
 * A column's label provider that relabels an element when one of the observed maps changes for it.
 * Its text is the element's value in the first map; subclasses give text and image of their own.
 */
public class ObservableMapColumnLabelProvider extends ObservableMapCellLabelProvider {

    public ObservableMapColumnLabelProvider(IObservableMap[] attributeMaps) {
        super(attributeMaps);
    }

    public String getText(Object element) {
        // attributeMaps must hold at least one map. A null value shows as an empty cell.
        Object value = attributeMaps[0].get(element);
        return value == null ? "" : value.toString();
    }

    public Image getImage(Object element) {
        return null;
    }

    @Override
    public void update(ViewerCell cell) {
        // Text and image come from getText and getImage, so subclasses only override those two.
        cell.setText(getText(cell.getElement()));
        cell.setImage(getImage(cell.getElement()));
    }
}
