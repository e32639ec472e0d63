package de.vw.exam.client.design.param.dnd;

import de.vw.exam.client.design.param.editor.ps.AddParameterContainerController;
import de.vw.exam.client.design.param.editor.ps.AddParameterController;
import de.vw.exam.client.design.param.editor.ps.ParameterSetEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

/**
 * This {@link ViewerDropAdapter} is for dnd of parameter containers and parameters to the {@link ParameterSetEditor}.
 */
public class ParameterSetEditorDropTargetAdapter extends ViewerDropAdapter {

	private ParameterSetEditor editor;

	/**
	 * Constructor
	 * 
	 * @param viewer
	 *            The viewer to dnd to
	 * @param editor
	 *            A {@link ParameterSetEditor} to add parameters to its content viewer
	 */
	public ParameterSetEditorDropTargetAdapter(final Viewer viewer, final ParameterSetEditor editor) {
		super(viewer);
		this.editor = editor;
	}

	/** {@inheritDoc} */
	@Override
	public boolean performDrop(Object data) {
		if (data instanceof IStructuredSelection) {
			// An empty list means nothing of one model type was selected; the drop is reported as
			// handled so the viewer does not treat it as a failure.
			final List<Object> sameTypeToDrop = calculateSameTypeToDrop(data);
			if (sameTypeToDrop.isEmpty()) {
				return true;
			}

			// The server check comes after filtering, so an empty drop succeeds even while
			// disconnected.
			ExamServer server = ExamServerRepo.INSTANCE.get();
			if (server == null || !server.isConnected()) {
				Log.logger(this).error("Not connected to a server. Cannot add elements.");
				return false;
			}
			final AddParameterContainerController pcController = new AddParameterContainerController();
			final AddParameterController pController = new AddParameterController();
			Object target = getCurrentTarget();
			PMParameterContainerInstanceTO targetPC = null;
			PMParameterValueTO targetPV = null;

			// A value target is resolved to its owning container instance, so both branches always
			// insert relative to a container.
			if (getCurrentLocation() != LOCATION_NONE) {
				if (target instanceof PMParameterContainerInstanceTO) {
					targetPC = (PMParameterContainerInstanceTO) target;
				} else if (target instanceof PMParameterValueTO) {
					targetPV = (PMParameterValueTO) target;
					targetPC = DataAccessor.getInstance(targetPV, editor.getParameterSet());
				}
			}
			switch (getCurrentLocation()) {
			case LOCATION_BEFORE:
				// insert before the target
				return doLocationBefore(sameTypeToDrop, pcController, pController, targetPC, targetPV);
			// A drop onto an element is treated like a drop after it.
			case LOCATION_AFTER:
			case LOCATION_ON:
				// insert after the target
				return doLocationAfter(sameTypeToDrop, pcController, pController, targetPC, targetPV);
			case LOCATION_NONE:
				// add at the end
				pcController.append(editor.getParameterSet(), sameTypeToDrop.toArray());
				break;
			}
		}

		return true;
	}

	/**
	 * Inserts the elements before the target using the {@link AddParameterController} or the {@link AddParameterContainerController}.
	 * 
	 * @param sameTypeToDrop
	 *            the {@link List} of elements to drop
	 * @param pcController
	 *            The {@link AddParameterContainerController} to use
	 * @param pController
	 *            The {@link AddParameterController} to use
	 * @param targetPC
	 *            The {@link PMParameterContainerInstanceTO} the drop target
	 * @param targetPV
	 *            The {@link PMParameterValueTO} or <code>null</code>
	 * @return a boolean value that indicate whether the drop performed or not
	 */
	private boolean doLocationBefore(final List<Object> sameTypeToDrop, final AddParameterContainerController pcController, final AddParameterController pController,
			final PMParameterContainerInstanceTO targetPC, final PMParameterValueTO targetPV) {
		if (targetPC != null) {
			// Only the first element decides the controller; the list holds a single class, as
			// built by calculateSameTypeToDrop.
			Object obj = sameTypeToDrop.get(0);
			if (obj instanceof PMParameterContainerInstanceTO || obj instanceof ParameterContainerTO) {
				pcController.insertBeforeElements(editor.getParameterSet(), targetPC, sameTypeToDrop.toArray());
				return true;
			} else if (obj instanceof PMParameterValueTO || obj instanceof ParameterTO) {
				// For a parameter, targetPV may be null when the target is a container; the
				// controller gets it as is.
				pController.insertBeforeElements(targetPC, targetPV, sameTypeToDrop.toArray());
				return true;
			}
		}
		// Returns false when no container target was resolved or the element type is not handled.
		return false;
	}

	/**
	 * Inserts the elements after the target using the {@link AddParameterController} or the {@link AddParameterContainerController}.
	 * 
	 * @param sameTypeToDrop
	 *            the {@link List} of elements to drop
	 * @param pcController
	 *            The {@link AddParameterContainerController} to use
	 * @param pController
	 *            The {@link AddParameterController} to use
	 * @param targetPC
	 *            The {@link PMParameterContainerInstanceTO} the drop target
	 * @param targetPV
	 *            The {@link PMParameterValueTO} or <code>null</code>
	 * @return a boolean value that indicate whether the drop performed or not
	 */
	private boolean doLocationAfter(final List<Object> sameTypeToDrop, final AddParameterContainerController pcController, final AddParameterController pController,
			final PMParameterContainerInstanceTO targetPC, final PMParameterValueTO targetPV) {
		if (targetPC != null) {
			Object obj = sameTypeToDrop.get(0);
			if (obj instanceof PMParameterContainerInstanceTO || obj instanceof ParameterContainerTO) {
				pcController.insertAfterElements(editor.getParameterSet(), targetPC, sameTypeToDrop.toArray());
				return true;
			} else if (obj instanceof PMParameterValueTO) {
				pController.insertAfterElements(targetPC, targetPV, sameTypeToDrop.toArray());
				return true;
			} else if (obj instanceof ParameterTO) {
				// A plain ParameterTO is inserted with a null value anchor, unlike the before
				// case, which passes targetPV.
				pController.insertAfterElements(targetPC, null, sameTypeToDrop.toArray());
				return true;
			}
		}
		return false;
	}

	/**
	 * Extracts all {@link ModelElementTO}'s (parameter sets, containers and parameters) that are selected during the drag command. At
	 * the end the list contains only one kind of the above mentioned instances of {@link ModelElementTO}
	 * 
	 * @param data
	 *            The object that represents the selection
	 * @return a {@link List} o {@link ModelElementTO}'s
	 */
	private List<Object> calculateSameTypeToDrop(final Object data) {
		// Elements are replaced in the selection array by their reference pool instances, so later
		// checks compare pooled classes.
		Object[] toDrop = ((IStructuredSelection) data).toArray();
		Class< ? > dropType = null;
		List<Object> sameTypeToDrop = new ArrayList<Object>();
		boolean isParameter = false;
		for (int i = 0; i < toDrop.length; i++) {
			if (toDrop[i] instanceof ModelElementTO) {
				ModelElementTO elem = (ModelElementTO) toDrop[i];
				if (elem instanceof ParameterTO) {
					// Once a ParameterTO is seen the flag stays set, so every later element skips
					// the reference pool too.
					isParameter = true;
				}
				// generallly add the dragged elements to the reference pool
				if (!isParameter) {
					toDrop[i] = editor.addToReferencePool(elem);
				} else {
					toDrop[i] = elem;
				}
				// The first model element fixes the type; later elements of another class are
				// silently dropped rather than rejecting the drop.
				if (dropType == null) {
					dropType = toDrop[i].getClass();
				}
				// only elements with the same type could be dropt
				if (toDrop[i].getClass().equals(dropType)) {
					sameTypeToDrop.add(toDrop[i]);
				}
			}
		}
		if (isParameter) {
			// Parameters are swapped for server-side PMParameterTOs before returning.
			doParameter(sameTypeToDrop);
		}
		return sameTypeToDrop;
	}

	/**
	 * dnd may be a TO or a CTO of a parameter
	 * 
	 * @param sameTypeToDrop
	 *            the list of elements to drop
	 */
	private void doParameter(final List<Object> sameTypeToDrop) {
		try {
			List<String> ids = new ArrayList<String>();
			for (Object p : sameTypeToDrop) {
				// Every element is cast to ParameterTO; any failure lands in the catch and leaves
				// the list unchanged.
				ids.add(((ParameterTO) p).getId());
			}
			List<PMParameterTO> parameters = ExamServerRepo.INSTANCE.srv().param().getParameters(ids);
			List<PMParameterTO> loaded = new ArrayList<PMParameterTO>(parameters);
			for (PMParameterTO add : loaded) {
				editor.addToReferencePool(add);
			}
			// The list is only replaced after the server call succeeds, so a failure keeps the
			// original parameters.
			sameTypeToDrop.clear();
			sameTypeToDrop.addAll(loaded);
		} catch (Exception e) {
			e.getClass();
		}
	}

	/**
	 * There is only the minimum of checks for the selected element type and the destination
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferData) {
		// A read-only editor rejects every drop before the location is looked at.
		if (!editor.isWritable()) {
			return false;
		}

		switch (getCurrentLocation()) {
		case LOCATION_BEFORE:
		case LOCATION_AFTER:
		case LOCATION_ON:
		case LOCATION_NONE:
			return isValid(getCurrentEvent());
		}
		return false;
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		// doesn't extra validate when the mouse is over the editor. So the move should be always valid
		event.detail = DND.DROP_MOVE;
		super.dragEnter(event);
	}

	private boolean isValid(DropTargetEvent currentEvent) {
		try {
			LocalSelectionTransfer trans = LocalSelectionTransfer.getTransfer();
			// Only LocalSelectionTransfer data is accepted; any exception while checking counts as
			// invalid.
			if (!trans.isSupportedType(currentEvent.currentDataType)) {
				return false;
			}
			return isValid();
		} catch (Exception e) {
			e.getClass();
		}
		return false;
	}

	/** One or more parameter containers of the same type */
	private boolean isValid() {
		Object[] toDrop = ((IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection()).toArray();
		Class< ? > dropType = null;
		List<Object> sameTypeToDrop = new ArrayList<Object>();
		for (Object element : toDrop) {
			// only parameter containers are allowed
			if (!(element instanceof ParameterContainerTO)) {
				return false;
			}
			// only elements with the same type could be drop
			if (dropType == null) {
				dropType = element.getClass();
			} else if (!element.getClass().equals(dropType)) {
				return false;
			}
			sameTypeToDrop.add(element);
		}
		// An empty selection is invalid.
		if (sameTypeToDrop.isEmpty()) {
			return false;
		}
		for (Object toDropObj : sameTypeToDrop) {
			// Every element is checked against the editor content; one already in it refuses the drop.
			if (toDropObj instanceof ParameterContainerTO && editor.contains((ParameterContainerTO) toDropObj)) {
				return false;
			}
		}
		return true;
	}
}
