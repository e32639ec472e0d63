/*
 * Base for editors that open a parameter-managed element by id. init asks the subclass's
 * loadRefContextTO for a reference context and takes the model from it. It then registers locks
 * and only after that runs the base initialization. Later calls read the linked element and its
 * context: the check for invisible references, locking, and selecting elements by id. Selection is
 * handed to two abstract hooks, one for containers and one for values.
 */
package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.editor.AbstractExamEditor;
import de.vw.exam.client.common.editor.ISelectableEditorPart;
import de.vw.exam.client.common.editor.findreplace.IFindReplace;
import de.vw.exam.client.common.editor.input.IElementIdEditorInput;
import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import java.lang.reflect.Field;
import java.rmi.RemoteException;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

public abstract class BaseParametermanagerEditor extends AbstractExamEditor<PMParameterManagedElementCTO> implements
		ITabbedPropertySheetPageContributor, IFindReplace, ISelectableEditorPart, IParamBaseEditor {

	@Override
	public void hookContextMenu(Viewer viewer) {
		super.hookContextMenu(viewer);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// load the model from the element id before the base initialization
		if (input instanceof IElementIdEditorInput) {
			try {
				String id = ((IElementIdEditorInput) input).getElementId();
				// context and model are filled before getLocks, because getLocks reads
				// model.isWritable().
				this.context = loadRefContextTO(id);
				// Only ExamException and RemoteException are wrapped below, so a context resident
				// of another type throws a ClassCastException straight out of init.
				this.model = (PMParameterManagedElementCTO) context.getContextResident();
				getLocks();
			} catch (ExamException | RemoteException e) {
				// Inputs that are not IElementIdEditorInput skip this loading and go straight to
				// super.init.
				throw new PartInitException("Could not open editor. ", e);
			}
		}
		super.init(site, input);
	}

	@Override
	protected boolean containsInvisibleReferences() {
		// The base check runs first. Then each value of each container instance in each parameter
		// set is scanned, and the first value whose expression holds an invisible reference ends
		// the search with true.
		if (super.containsInvisibleReferences()) {
			return true;
		}

		for (PMParameterSetContentTO elm : model.getParameterSets()) {
			for (PMParameterContainerInstanceTO instance : elm.getParameterContainerInstances()) {
				for (PMParameterValueTO value : instance.getParameterValues()) {
					if (expressionContainsInvisibleReference(value.getValue())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	protected abstract RefContextTO loadRefContextTO(final String id) throws ExamException, RemoteException;

	@Override
	public void getLocks() {
		// only a writable model is locked
		if (model.isWritable()) {
			// A read-only model registers nothing with lockSupport.
			lockSupport.addObjectToLock(model);
		}
	}

	/**
	 * Returns the active cell editor from a tree viewer.
	 * 
	 * @param viewer
	 *            the TreeViewer
	 * 
	 * @return an active cell editor or <code>null</code> if the editor is not open
	 */
	@Override
	public CellEditor getActiveCellEditor(TreeViewer viewer) {
		// A null viewer yields null and is not used further.
		if (viewer == null)
			return null;
		ColumnViewerEditor cve = viewer.getColumnViewerEditor();
		if (cve != null) {
			Field f;
			try {
				// The cell editor is read from the private JFace field "cellEditor" by reflection.
				// Any reflective failure is caught, its stack trace printed, and null returned.
				f = ColumnViewerEditor.class.getDeclaredField("cellEditor");
				if (f == null) {
					return null;
				}
				f.setAccessible(true);
				// The field's current content is returned as it is, which may be null when no cell
				// is being edited.
				return (CellEditor) f.get(cve);
			} catch (Exception e) {
				// exception in underlying field handling -> no action for user
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getPreferredPerspectiveId() {
		return "perspective.param.nonRestricted";
	}

	@Override
	public String getContributorId() {
		return "de.vw.exam.client.properties.browsercontribution";
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySheetPage.class) {
			// Each adapter request builds a new property sheet page bound to this editor.
			return new ExamTabbedPropertySheetPage(this);

		}
		return super.getAdapter(adapter);
	}

	@Override
	public PMParameterManagedElementCTO getLinkedElement() {
		// Narrows the base result to the parameter-managed type this editor loads in init.
		return (PMParameterManagedElementCTO) super.getLinkedElement();
	}

	// @formatter:off
	protected abstract void selectParameterContainer(ParameterContainerTO container);
	protected abstract void selectParameterValue(PMParameterValueTO value);
	
	@Override
	public void selectObjects(final String[] ids) {
		if (ids == null) {
			return;
		}
		// One id means a context element: only a ParameterContainerTO leads to a selection. Arrays
		// of any length other than 1 or 2, including empty ones, do nothing.
		if (ids.length == 1) {
			final String id = ids[0];
			ModelElementTO elementTO = getElementTOFromRefContext(id);
			if (elementTO instanceof ParameterContainerTO) {
				selectParameterContainer((ParameterContainerTO) elementTO);
			}
		} else if (ids.length == 2) {
			// Two ids are read as a parameter class id followed by a parameter id, and the value
			// is looked up in the linked element.
			final String parameterClassId = ids[0];
			final String parameterId = ids[1];
			PMParameterValueTO pv = DataAccessor.getParameterValue(getLinkedElement(), parameterClassId, parameterId);
			selectParameterValue(pv);
		}
	}
	// @formatter:on
	protected ModelElementTO getElementTOFromRefContext(final String id) {
		// The lookup uses the linked element's own context, the one set up in init.
		return getLinkedElement().getContext().get(id);
	}
}
