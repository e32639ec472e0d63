package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.design.param.provider.MultiViewerSelectionProvider;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.types.NameTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Methods being supported by the parameter manager editor
 */
public interface IParameterManagerEditor extends IParamBaseEditor {

	@Override
	boolean isWritable();

	void setDirty();

	void addExistingParameterSets(List<ParameterSetTO> parameterSetTOs) throws ExamException, RemoteException;

	void addNewParameterSets(List<PMCreatedParameterSetTO> createdParameterSetTOs);

	/**
	 * Finds the container instance with the given id in content, or null if there is none.
	 */
	PMParameterContainerInstanceTO foundSameParameterContainer(String pmcId, PMParameterSetContentTO content);

	IPMCTabItem getTabItem(ParameterContainerTO container);

	PackageTO getEditorInputParentPackage();

	IWorkbenchPartSite getSite();

	IPMCTabItem getSelectedTabItem();

	MultiViewerSelectionProvider getMultiViewerSelProvider();

	CTabFolder getTabFolder();

	/**
	 * Returns a name derived from toBeFreeName that does not clash with existing names.
	 */
	NameTO getNextFreeName(final NameTO toBeFreeName);

	/**
	 * Synchronizes the selection of the {@link #getMultiViewerSelProvider()} with the given list of {@link PMParameterSetContentTO}s.
	 * 
	 * @param contents
	 *            The list of {@link PMParameterSetContentTO}s to synchronize with
	 */
	void synchronizeSelection(List<PMParameterSetContentTO> contents);

	/**
	 * Current grouping flag, flipped by toggleGroupByPackage.
	 */
	boolean groupByPackage();

	/**
	 * Toggles the grouping by package flag to the opposite value and refreshes the tab items to show the changes.
	 */
	void toggleGroupByPackage();

}
