package de.vw.exam.client.common.ui.views;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Base of the content providers of the toolbox trees: the elements of the input are its children,
 * and folders always show that they can be expanded, so their contents are only fetched when they
 * are opened.
 */
public abstract class ModelerToolboxContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        // The input is the invisible root: its children are the top-level rows.
        return getChildren(inputElement);
    }

    @Override
    public Object getParent(Object element) {
        // No element knows its parent.
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // For anything but a folder, the children are computed in full only to count them.
        return element instanceof ToolboxFolder || getChildren(element).length > 0;
    }
}
