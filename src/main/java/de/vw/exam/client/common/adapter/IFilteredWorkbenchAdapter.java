package de.vw.exam.client.common.adapter;

import java.util.Set;

import org.eclipse.ui.model.IWorkbenchAdapter;

/** A workbench adapter that also gives the children of an element that pass a filter. */
public interface IFilteredWorkbenchAdapter<T> extends IWorkbenchAdapter {

    /**
     * The shared empty result; a field of an interface is public, static and final.
     */
    Object[] NO_CHILDREN = new Object[0];

    /** The children of the object whose kind is in the filter. */
    Object[] getChildren(Object object, Set<T> filter);
}
