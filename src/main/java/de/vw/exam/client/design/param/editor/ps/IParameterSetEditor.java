package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.param.editor.IParamBaseEditor;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import org.eclipse.jface.viewers.CellEditor;

/**
 * View of the parameter set editor used by controllers, sorters and cell editors to reach its
 * tree, selection and model.
 */
public interface IParameterSetEditor extends IParamBaseEditor {

	/**
	 * Returns the tree viewer.
	 *
	 * @return the tree viewer
	 */
	public BaseTypedIdTreeViewer getTreeViewer();

	/**
	 * Get active {@link CellEditor}
	 *
	 * @return active {@link CellEditor}
	 */
	public CellEditor getActiveCellEditor();

	/**
	 * Returns the parameter set that contains all the containers and values, that are shown in the table.
	 *
	 * @return the parameter set that contains all the containers and values, that are shown in the table
	 */
	public PMParameterSetContentTO getParameterSet();

	/**
	 * Returns the currently selected parameter container instance in the editor.
	 *
	 * @return the currently selected {@link PMParameterContainerInstanceTO}
	 */
	public PMParameterContainerInstanceTO getSelectedParameterContainerInstance();

	/**
	 * Returns the currently selected parameter value in the editor.
	 *
	 * @return the currently selected parameter value
	 */
	public PMParameterValueTO getSelectedParameterValue();

	/**
	 * Checks whether a parameter container instance contains the parameter.
	 *
	 * @param parameterContainerInstance
	 *            instance of a parameter container
	 * @param param
	 *            a parameter
	 *
	 * @return true if the container instance contains the parameter
	 */
	boolean contains(PMParameterContainerInstanceTO parameterContainerInstance, ParameterTO param);
}
