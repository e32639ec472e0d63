/*
 * Combines several structured viewers into one selection provider whose selection is that of the
 * viewer in focus, or empty when there is none. Each added viewer gets a shared listener for
 * selection and focus events, plus its own post-selection listener kept in the viewer's data so it
 * can be removed later. Events from viewers out of focus are dropped. Those from the focused
 * viewer are fired again to this provider's listeners. When a registered control gains focus, that
 * viewer becomes the focused one and both event kinds are fired.
 */
package de.vw.exam.client.design.param.provider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Selection provider for a number of viewers. One of the viewers
 * is set the "viewer in focus". This viewer's selection is the
 * one returned as "selection".
 * 
 * Can be used for multi-part viewers.
 */

public class MultiViewerSelectionProvider implements IPostSelectionProvider {

	/**
	 * Key under which each viewer stores its own post-selection listener, so removeViewer can find
	 * the exact instance to unregister.
	 */
	private static final String VIEWER_POST_SELECTION_LISTENER = "ViewerPostSelectionListener";

	private List<StructuredViewer> fViewers;
	private StructuredViewer fViewerInFocus;
	private ListenerList fSelectionChangedListeners;
	private ListenerList fPostSelectionChangedListeners;

	/**
	 * A single instance, held in listener, serves every viewer for selection changes and focus
	 * gains. Focus loss is ignored, so a viewer stays in focus until another registered control
	 * gains focus or the viewer is removed.
	 */
	private class InternalListener implements ISelectionChangedListener, FocusListener {

		protected InternalListener() {}

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			MultiViewerSelectionProvider.this.doSelectionChanged(event);
		}

		@Override
		public void focusGained(FocusEvent e) {
			MultiViewerSelectionProvider.this.doFocusChanged(e.widget);
		}

		@Override
		public void focusLost(FocusEvent e) {}

	}

	private class InternalPostSelectionListener implements ISelectionChangedListener {

		protected InternalPostSelectionListener() {}

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			MultiViewerSelectionProvider.this.doPostSelectionChanged(event);
		}
	}

	private InternalListener listener;

	/**
	 * Creates a multi-viewer selection provider.
	 * 
	 * @param viewerInFocus (initial) viewer in focus, may be <code>null</code>
	 */
	public MultiViewerSelectionProvider(StructuredViewer viewerInFocus) {
		fViewers = new ArrayList<StructuredViewer>();
		fSelectionChangedListeners = new ListenerList();
		fPostSelectionChangedListeners = new ListenerList();
		fViewerInFocus = viewerInFocus;
		listener = new InternalListener();
	}

	public void addViewer(StructuredViewer viewer) {
		viewer.addSelectionChangedListener(listener);
		InternalPostSelectionListener postSelectionListener = new InternalPostSelectionListener();
		viewer.setData(VIEWER_POST_SELECTION_LISTENER, postSelectionListener);
		viewer.addPostSelectionChangedListener(postSelectionListener);
		Control control = viewer.getControl();
		control.addFocusListener(listener);
		fViewers.add(viewer);
	}

	public void removeViewer(StructuredViewer viewer) {
		viewer.removeSelectionChangedListener(listener);
		InternalPostSelectionListener postSelectionListener = (InternalPostSelectionListener)viewer.getData(VIEWER_POST_SELECTION_LISTENER);
		viewer.removePostSelectionChangedListener(postSelectionListener);
		viewer.getControl().removeFocusListener(listener);
		fViewers.remove(viewer);
		// Removing the focused viewer clears the focus, which makes getSelection return the empty
		// selection and notifies both listener kinds.
		if (viewer == fViewerInFocus) {
			propagateFocusChanged(null);
		}
	}

	/**
	 * Maps the control that gained focus back to its viewer. A control that belongs to no
	 * registered viewer leaves the focus unchanged.
	 */
	protected void doFocusChanged(Widget control) {
		for (StructuredViewer viewer : fViewers) {
			if(viewer.getControl() == control) {
				propagateFocusChanged(viewer);
				break;
			}
		}
	}

	final void doPostSelectionChanged(SelectionChangedEvent event) {
		ISelectionProvider provider = event.getSelectionProvider();
		// Compared by identity: post-selection events from viewers not in focus are swallowed, so
		// listeners only see the active viewer's changes.
		if (provider == fViewerInFocus) {
			firePostSelectionChanged();
		}
	}

	final void doSelectionChanged(SelectionChangedEvent event) {
		ISelectionProvider provider = event.getSelectionProvider();
		if (provider == fViewerInFocus) {
			fireSelectionChanged();
		}
	}

	/**
	 * Switching to the viewer already in focus returns early and fires nothing. Otherwise both
	 * listener kinds are notified, even when the new viewer is null.
	 */
	final void propagateFocusChanged(StructuredViewer viewer) {
		if (viewer == fViewerInFocus) {
			return;
		}

		fViewerInFocus= viewer;

		fireSelectionChanged();
		firePostSelectionChanged();
	}

	private void fireSelectionChanged() {
		if (fSelectionChangedListeners != null) {
			// The event names this provider as its source and carries getSelection, so after a
			// focus switch it holds the new viewer's selection.
			SelectionChangedEvent event= new SelectionChangedEvent(this, getSelection());
			// Listeners are read from the array that ListenerList returns, so a listener may add
			// or remove listeners while it is being notified.
			Object[] listeners= fSelectionChangedListeners.getListeners();
			for (Object candidate : listeners) {
				ISelectionChangedListener l= (ISelectionChangedListener) candidate;
				l.selectionChanged(event);
			}
		}
	}

	private void firePostSelectionChanged() {
		if (fPostSelectionChangedListeners != null) {
			SelectionChangedEvent event= new SelectionChangedEvent(this, getSelection());
			Object[] listeners= fPostSelectionChangedListeners.getListeners();
			for (Object candidate : listeners) {
				ISelectionChangedListener l= (ISelectionChangedListener) candidate;
				l.selectionChanged(event);
			}
		}
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener l) {
		fSelectionChangedListeners.add(l);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener l) {
		fSelectionChangedListeners.remove(l);
	}

	@Override
	public void addPostSelectionChangedListener(ISelectionChangedListener l) {
		fPostSelectionChangedListeners.add(l);
	}

	@Override
	public void removePostSelectionChangedListener(ISelectionChangedListener l) {
		fPostSelectionChangedListeners.remove(l);
	}

	@Override
	public ISelection getSelection() {
		// With no viewer in focus, as when null was passed at construction or after the focused
		// viewer was removed, the empty structured selection is returned.
		if (fViewerInFocus != null) {
			return fViewerInFocus.getSelection();
		}
		return StructuredSelection.EMPTY;
	}

	@Override
	public void setSelection(ISelection selection) {
		// Without a focused viewer, the request is silently ignored.
		if (fViewerInFocus != null) {
			fViewerInFocus.setSelection(selection);
		}
	}

	public void setSelection(ISelection selection, boolean reveal) {
		if (fViewerInFocus != null) {
			fViewerInFocus.setSelection(selection, reveal);
		}
	}

	public StructuredViewer getViewerInFocus() {
		return fViewerInFocus;
	}
	
}
