package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Control;

/**
 * Methods known by all tab item instances that are supported by the parametermanger item of a parameter editor class (containers, parameters,
 * parameter set composite, ...)
 */
public interface IPMCTabItem {

	/**
	 * True when the tab item currently shows no parameter set contents.
	 */
	boolean isEmpty();

	List<PMParameterSetContentTO> getSelected();

	/**
	 * The column index is the tree column position; the mapping to parameters follows
	 * getParametersInColumns.
	 */
	ParameterTO getParameterByColumnIndex(int col);

	PMParameterContainerTO getPMParameterContainer();

	List<ParameterTO> getParametersInColumns();

	List<PMParameterSetContentTO> getParameterSetContents();

	BaseTypedIdTreeViewer getStructureViewer();

	boolean foundColumn(ParameterTO parameter);

	CellEditor getActiveCellEditor();

	IStructuredSelection getViewerSelection();

	PMParameterValueTO getSelectedValue();

	List<PMParameterValueTO> getAllValues();

	void refresh(PMParameterValueTO value);

	void refresh(PMParameterSetContentTO content);

	/**
	 * Selects the parameter value in the tab item tree
	 * 
	 * @param value
	 *            The value to select
	 */
	void setSelection(PMParameterValueTO value);

	/**
	 * Selects the parameter set contents in the tab item tree
	 * 
	 * @param contents
	 *            The contents to select
	 */
	void setSelection(List<PMParameterSetContentTO> contents);

	void refresh();

	void refreshLabelProvider();

	/**
	 * The comparator decides the ordering used with the new column at insertIndex.
	 */
	void addNewColumn(ParameterSetComparator comparator, int insertIndex, ParameterTO parameter);

	/**
	 * Returns false when the column is not added, for example when foundColumn already reports it.
	 */
	boolean addNewColumn(ParameterTO parameter);

	void dispose();

	void setText(String text);

	Control getControl();

	/**
	 * @return That instance of {@link IParameterManagerEditor}, which this IPMCTabItem belongs to
	 */
	IParameterManagerEditor getEditor();
}
