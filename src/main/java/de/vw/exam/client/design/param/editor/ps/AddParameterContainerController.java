package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;

import org.eclipse.emf.common.util.EList;

/**
 * Controller being responsible for inserting new {@link PMParameterContainerInstanceTO Parameter Container}s correctly into the model.
 *
 */
public class AddParameterContainerController {

	/**
	 * Inserts parameter containers to the parameter set after the specified container.
	 *
	 * @param parameterSet
	 *            parameter set into which the parameter containers shall be inserted
	 * @param referenceContainer
	 *            reference container behind which the parameter containers shall be inserted into the parameter set
	 * @param paramContainersToAdd
	 *            parameter containers to insert into the parameter set
	 */
	public void insertAfterElements(final PMParameterSetContentTO parameterSet, final PMParameterContainerInstanceTO referenceContainer,
			final Object[] paramContainersToAdd) {
		// Offset 1 places the new containers just behind the reference container.
		insert(parameterSet, referenceContainer, paramContainersToAdd, 1);
	}

	/**
	 * Inserts parameter containers to the parameter set before the specified container.
	 *
	 * @param parameterSet
	 *            parameter set into which the parameter containers shall be inserted
	 * @param referenceContainer
	 *            reference container before which the parameter containers shall be inserted into the parameter set
	 * @param paramContainersToAdd
	 *            parameter containers to insert into the parameter set
	 */
	public void insertBeforeElements(final PMParameterSetContentTO parameterSet, final PMParameterContainerInstanceTO referenceContainer,
			final Object[] paramContainersToAdd) {
		insert(parameterSet, referenceContainer, paramContainersToAdd, 0);
	}

	/**
	 * Appends the parameter containers to the parameter set
	 *
	 * @param parameterSet
	 *            parameter set to which the parameter containers shall be appended
	 * @param paramContainersToAdd
	 *            parameter containers to append
	 */
	public void append(final PMParameterSetContentTO parameterSet, final Object[] paramContainersToAdd) {
		// A null reference never matches, so the position stays at the list end and containers are
		// appended.
		insert(parameterSet, null, paramContainersToAdd, 0);
	}

	/**
	 * Inserts all parameter containers relative to the reference container of a parameter set, in array order; if the reference
	 * container is not found the position is the end of the list.
	 *
	 * @param parameterSet
	 *            parameter set containing the reference container
	 * @param referenceContainer
	 *            reference container relative to which the parameter containers shall be inserted
	 * @param paramContainersToAdd
	 *            parameter containers to insert into the parameter set
	 * @param offset
	 *            offset to add to position of reference container (0 -> before, 1 -> after)
	 */
	private static void insert(final PMParameterSetContentTO parameterSet, final PMParameterContainerInstanceTO referenceContainer,
			final Object[] paramContainersToAdd, final int offset) {
		// Elements keep their array order: inserting before stacks them in order ahead of the
		// reference, while inserting after puts each one behind the one inserted just before it.
		PMParameterContainerInstanceTO reference = referenceContainer;
		for (Object element : paramContainersToAdd) {
			// Add only ParameterContainerTO and PMParameterContainerInstanceTO Objects:
			if ((element instanceof ParameterContainerTO) || (element instanceof PMParameterContainerInstanceTO)) {
				// Elements of any other type are skipped silently.
				PMParameterContainerInstanceTO parameterContainerInstance = null;
				// If ParameterContainerTO -> Create new PMParameterContainerInstanceTO with ParameterContainerId of ParameterContainerTO
				boolean containerInstanceAlreadyExists = false;
				if (element instanceof ParameterContainerTO) {
					// A container definition becomes a new instance that refers to it by id; the
					// same definition can be added more than once.
					parameterContainerInstance = ParameterMeta.FACTORY.createPMParameterContainerInstanceTO();
					parameterContainerInstance.setParameterContainerId(((ParameterContainerTO) element).getId());
				} else {
					// If PMParameterContainerInstanceTO -> Move it within the recipient parameter set:
					parameterContainerInstance = (PMParameterContainerInstanceTO) element;
					containerInstanceAlreadyExists = true;
				}
				EList<PMParameterContainerInstanceTO> eList = parameterSet.getParameterContainerInstances();
				// First remove from previous location
				if (containerInstanceAlreadyExists) {
					// Removing first keeps a moved instance from appearing twice and lets the
					// index search see the list without it; if the instance is the reference
					// itself it is then not found and goes to the end.
					eList.remove(parameterContainerInstance);
				}
				// Default when the reference is absent or null: end of list, whatever the offset.
				int position = eList.size() - offset;
				for (PMParameterContainerInstanceTO existingContainerInstance : eList) {
					if (existingContainerInstance.equals(reference)) {
						// Lookup uses equals, so the first equal element counts as the reference.
						position = eList.indexOf(existingContainerInstance);
						break;
					}
				}
				parameterSet.getParameterContainerInstances().add(position + offset, parameterContainerInstance);
				reference = (offset == 1) ? parameterContainerInstance : reference;
			}
		}
	}
}
