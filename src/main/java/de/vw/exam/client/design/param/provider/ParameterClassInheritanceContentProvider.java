package de.vw.exam.client.design.param.provider;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ParameterClassTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.properties.RelationPropertiesCTO;
import de.vw.exam.shared.ws1.properties.RelationTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * The Class ParameterClassInheritanceContentProvider.
 *
 * This Content Provider ist used for the Tree of inheritance structure
 * of Parameter Classes.
 */
public class ParameterClassInheritanceContentProvider
		extends BaseWorkbenchContentProvider {

	/** The input. */
	private BrowserElementTO input;

	/**
	 * Sets the input.
	 *
	 * @param object the new input
	 */
	public void setInput(BrowserElementTO object) {
		input = object;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.model.BaseWorkbenchContentProvider#hasChildren(java.lang
	 * .Object)
	 */
	@Override
	public boolean hasChildren(Object element) {
		// Every parameter class reports children even if it has none, so an expand arrow appears
		// before the server is asked.
		if(element instanceof ParameterClassTO){
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.model.BaseWorkbenchContentProvider#getChildren(java.lang
	 * .Object)
	 */
	@Override
	public Object[] getChildren(Object element) {

		// Any exception below is logged and swallowed, so the tree shows whatever was collected
		// before the failure, possibly nothing.
		List<Object> children = new ArrayList<Object>();
		try {

			List<ParameterClassTO> parents = new ArrayList<ParameterClassTO>();

			if (element instanceof ParameterClassTO) {
				ParameterClassTO parameterClass = (ParameterClassTO) element;
				IFilteredWorkbenchAdapter<ElementKind> adapter = (IFilteredWorkbenchAdapter<ElementKind>) ExamAdapterManager
						.getAdapter(parameterClass,
								IFilteredWorkbenchAdapter.class);
				Object[] parameters = adapter.getChildren(parameterClass,
						ElementKind.PARAMETER.getSingleton());
				if (parameters != null) {
					children.addAll(Arrays.asList(parameters));
				}
				// Parents are appended after the parameters, so in the tree a class lists its own
				// parameters first and then the classes it inherits from.
				loadParents(parents, parameterClass);

				children.addAll(parents);

			}

			
		} catch (Exception e) {
			Log.logger(this).error(e);
		}

		return children.toArray(new Object[0]);
	}

	/**
	 * Load parents.
	 *
	 * @param parents the parents
	 * @param parameterClass the parameter class
	 * @throws ExamException the exam exception
	 * @throws RemoteException the remote exception
	 */
	protected void loadParents(List<ParameterClassTO> parents, ParameterClassTO parameterClass) throws ExamException, RemoteException{
		// This makes a server call each time a class node is expanded; remote failures propagate
		// to the caller.
		RefContextTO refContext = ExamServerRepo.INSTANCE.srv().properties()
				.loadRelations(parameterClass);
		RelationPropertiesCTO relationProperties = (RelationPropertiesCTO) refContext
				.getContextResident();
		// Incoming relations are skipped, so only outgoing references are collected; non-class
		// referenced elements are ignored.
		for (RelationTO relation : relationProperties.getRelations()) {
			if (relation.isIncoming()) {
				continue;
			}
			// only draw everything outgoing (parents)
			for (BrowserElementTO referenced : relation.getReferenced()) {
				if (referenced instanceof ParameterClassTO) {
					parents.add((ParameterClassTO) referenced);
				}

			}
		}
	}

	/** The roots. */
	private Object[] roots = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.model.BaseWorkbenchContentProvider#getElements(java.lang
	 * .Object)
	 */
	@Override
	public Object[] getElements(Object element) {
		if (element == null) {
			return new Object[0];
		}
		// The single root is a copy of the input: equal to it, so the viewer asks here for the
		// root item's children too, but not the same object, so those calls are told apart from
		// the viewer's own (first, refresh, new input), which show the input as the root.
		if (element.equals(input) && (roots == null || element != roots[0])) {
			roots = new Object[] { EcoreUtil.copy(input) };
			return roots;
		}
		return getChildren(element);
	}
}
