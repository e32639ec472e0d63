package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.ui.editor.ILinkedEditor;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.base.ParameterTableTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Methods being supported by all (parametermanager) base editor instances.<br>
 * Base editor is any exam-based editor implemented for changing parameter related information.
 */
public interface IParamBaseEditor extends IBaseEditor, ILinkedEditor {

	@Override
	PMParameterManagedElementCTO getLinkedElement();

	/**
	 * useDefaultValue controls whether the new values take the parameters' default values; server
	 * failures come out as the declared exceptions.
	 */
	void addExistingParameters(List<ParameterTO> list, boolean useDefaultValue) throws ExamException, RemoteException;

	void addExistingParameterContainers(List<? extends ParameterContainerTO> list);

	void addExistingParameterTables(List<ParameterTableTO> list);

	/**
	 * Used by drop validation to reject containers the editor already holds.
	 */
	boolean contains(ParameterContainerTO toDrop);

	boolean contains(ParameterTableTO toDrop);

	boolean contains(ParameterTO toDrop);

	/**
	 * May be null when no container is selected.
	 */
	PMParameterContainerTO getSelectedParameterContainer();

	/**
	 * Returns the active cell editor from a tree viewer.
	 * 
	 * @param viewer
	 *            the TreeViewer
	 * 
	 * @return an active cell editor or <code>null</code> if the editor is not open
	 */
	CellEditor getActiveCellEditor(TreeViewer viewer);

}
