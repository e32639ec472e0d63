package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.eclipse.emf.common.util.EList;

/**
 * Controller being responsible for inserting new {@link PMParameterValueTO Parameter}s correctly into the model.
 *
 */
public abstract class BaseAddParameterController<T extends PMParameterValueTO> {

	/**
	 * Factory for new values, letting subclasses choose the concrete value type.
	 */
	protected abstract T createTO();

	/**
	 * Inserts parameters to parameter container after the specified parameter.
	 *
	 * @param parameterContainer
	 *            parameter container to insert the parameter into
	 * @param referenceParameter
	 *            reference parameter behind which the parameters shall be inserted into the parameter container
	 * @param paramToAdd
	 *            parameters to insert into the parameter container
	 */
	public void insertAfterElements(final PMParameterContainerInstanceTO parameterContainer, final T referenceParameter, final Object[] paramToAdd) {
		// Offset 1 places the first value directly behind the reference and each further one
		// behind the value before it, so the values keep their array order.
		insert(parameterContainer, referenceParameter, paramToAdd, 1);
	}

	/**
	 * Inserts parameters to parameter container before the specified parameter.
	 *
	 * @param parameterContainer
	 *            parameter container to insert the parameter into
	 * @param referenceParameter
	 *            reference parameter before which the parameters shall be inserted into the parameter container
	 * @param paramToAdd
	 *            parameters to insert into the parameter container
	 */
	public void insertBeforeElements(final PMParameterContainerInstanceTO parameterContainer, final T referenceParameter, final Object[] paramToAdd) {
		insert(parameterContainer, referenceParameter, paramToAdd, 0);
	}

	/**
	 * Inserts all parameters relative to the referenced parameter of a parameter container; if the reference parameter is null parameters will be
	 * added to the end of the list.
	 *
	 * @param parameterContainer
	 *            parameter container containing the reference parameter
	 * @param referenceParameter
	 *            reference parameter relative to which the parameters shall be inserted
	 * @param paramToAdd
	 *            parameters to insert into the parameter container
	 * @param offset
	 *            offset to add to position of referenced parameter (0 -> before, 1 -> after)
	 */
	@SuppressWarnings("unchecked")
	private void insert(final PMParameterContainerInstanceTO parameterContainer, final T referenceParameter,
			final Object[] paramToAdd, final int offset) {
		T reference = referenceParameter;
		for (Object element : paramToAdd) {
			// Add only ParameterTO and PMParameterValueTO Objects:
			if ((element instanceof PMParameterTO) || (element instanceof PMParameterValueTO)) {
				T parameterValue = null;
				// If ParameterTO -> Create new PMParameterValueTO with ParameterId of ParameterTO
				boolean valueAlreadyExists = false;
				// A parameter definition becomes a new value whose value is a copy of the default,
				// so later edits do not change the definition's default.
				if (element instanceof PMParameterTO) {
					parameterValue = createTO();
					parameterValue.setParameterId(((ParameterTO) element).getId());
					parameterValue.setValue(NameUtil.copy(((PMParameterTO) element).getDefaultValue()));
				} else {
					// If PMParameterValueTO -> Add it to ParameterValues of recipient parameter container:
					parameterValue = (T) element;
					valueAlreadyExists = true;
				}
				EList<PMParameterValueTO> eList = parameterContainer.getParameterValues();
				// First remove from previous location
				if (valueAlreadyExists) {
					// Removing before searching avoids duplicates when a value is moved within the
					// same container.
					eList.remove(parameterValue);
				}
				// Unlike the container controller, a null reference is handled explicitly and
				// values are appended whatever the offset.
				if (reference != null) {
					// If the reference is not in the list the position is the end, whatever the
					// offset.
					int position = eList.size() - offset;
					for (PMParameterValueTO existingValue : eList) {
						if (existingValue.equals(reference)) {
							position = eList.indexOf(existingValue);
							break;
						}
					}
					parameterContainer.getParameterValues().add(position + offset, parameterValue);
					reference = (offset == 1) ? parameterValue : reference;
				} else {
					parameterContainer.getParameterValues().add(parameterValue);
				}
			}
		}
	}

}
