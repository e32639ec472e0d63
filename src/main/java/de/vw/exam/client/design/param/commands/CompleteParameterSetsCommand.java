/*
 * Fills the active parameter manager editor with everything the server returns for the complete
 * parameter set of the editor's linked element. One server call returns a reference context, and
 * the containers taken from it are added to the editor first. Each container's parameter ids are
 * then resolved in that same context, and the parameters found are added to the tab the editor
 * returns for that container. Failures from the server call onward are wrapped into an
 * ExecutionException.
 */
package de.vw.exam.client.design.param.commands;

import de.vw.exam.client.design.param.editor.PMCTabItem;
import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CompleteParameterSetsCommand extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event)
			throws ExecutionException {

		final ParametermanagerEditor editor = (ParametermanagerEditor) RCPTools
				.getActiveEditor();
		final PMParameterManagedElementCTO root = editor.getLinkedElement();

		try {
			final RefContextTO complete = ExamServerRepo.INSTANCE.srv()
					.param().completeParameterSet(root.getId());

			// 1. adding all classes to the editor
			final List<PMParameterContainerTO> classes = DataAccessor
					.getContainersFromPool(complete);
			// Containers are added before any parameters, so the tab lookups in step 3 run against
			// an editor that already holds them.
			editor.addExistingPMParameterContainers(classes);

			// 2. adding all parameters to each tab
			final Map<PMParameterContainerTO, List<PMParameterTO>> completeClassesAndParameters = new HashMap<PMParameterContainerTO, List<PMParameterTO>>();
			// The map is keyed by container, so a container listed twice shares one parameter
			// list; the lookup relies on the container's equals and hashCode.
			for (final PMParameterContainerTO pc : classes) {

				List<PMParameterTO> parameters = completeClassesAndParameters
						.get(pc);
				if (parameters == null) {
					parameters = new ArrayList<PMParameterTO>();
					completeClassesAndParameters.put(pc, parameters);
				}

				for (final String paramId : pc.getParameterIds()) {
					// Ids missing from the context, or pointing to something that is not a
					// parameter, are skipped, since instanceof is false for null.
					final ModelElementTO found = complete.get(paramId);

					if (found instanceof PMParameterTO) {
						// Each parameter is kept once per container: ids [a, b, a] yield the list
						// [a, b].
						if (parameters.contains(found)) {
							// already collected
						} else {
							parameters.add((PMParameterTO) found);
						}
					}
				}
			}

			// 3. activate each tab item
			for (final Map.Entry<PMParameterContainerTO, List<PMParameterTO>> entry : completeClassesAndParameters
					.entrySet()) {

				final PMParameterContainerTO key = entry.getKey();
				final PMCTabItem item = editor.getTabItem(key);

				// add all Parameter to tabItem
				if (!entry.getValue().isEmpty()) {
					// Empty lists are skipped, so the tabs of containers without resolved
					// parameters are not touched.
					editor.addExistingPMParameters(item, entry.getValue(), true);
				}
			}
		} catch (final Exception e) {
			// The original exception is kept as the cause, so the failing server or editor call
			// stays visible.
			throw new ExecutionException("Complete ParameterSet(s) Failed", e);
		}
		return null;
	}
}
