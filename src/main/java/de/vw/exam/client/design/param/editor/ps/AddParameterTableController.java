package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.shared.ws1.base.ParameterTableTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;

/**
 * Adds parameter tables to a parameter set: each table becomes a container instance of the set
 * that refers to the table by id, appended after the set's instances.
 */
public class AddParameterTableController {

	public void append(final PMParameterSetContentTO parameterSet, final Object[] tablesToAdd) {
		for (Object element : tablesToAdd) {
			// Elements of any other type are skipped silently.
			if (element instanceof ParameterTableTO) {
				PMParameterContainerInstanceTO tableInstance = ParameterMeta.FACTORY.createPMParameterContainerInstanceTO();
				tableInstance.setParameterContainerId(((ParameterTableTO) element).getId());
				parameterSet.getParameterContainerInstances().add(tableInstance);
			}
		}
	}
}
