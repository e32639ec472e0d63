package de.vw.exam.client.design.param.editor.table.adapter;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.design.param.editor.table.selection.PTSelection;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;

import java.util.Set;

/**
 * Maps a table selection to a single model element: one parameter, or one group whose parameters
 * are all selected.
 */
public class PTCellAdapter implements IElementTOAdapter {

	@Override
	public ModelElementTO adapt(Object element) {

		// Stays null when the selection is neither exactly one parameter nor one complete group.
		ModelElementTO o = null;

		if (element instanceof PTSelection) {

			// get the adapted object
			PTSelection ptSelection = (PTSelection) element;

			// get the structures
			Set<PTParameterTO> parameters = ptSelection.getParameters();
			Set<PTParameterContainerTO> groups = ptSelection.getParameterGroups();

			// a single parameter is selected
			if (parameters.size() == 1) {
				// Checked before the group, so a selection of one parameter inside a group always
				// adapts to the parameter.
				o = parameters.iterator().next();
			}

			// a parameter group with all its parameters is selected
			else if (groups.size() == 1) {

				// get first group
				PTParameterContainerTO group = groups.iterator().next();

				// test if the number of parameters matches
				if (group.getParameters().size() == parameters.size()) {
					// Only the sizes are compared; for example, a group with 3 parameters matches
					// any selection of 3 parameters.
					o = group;
				}
			}
		}

		return o;
	}
}
