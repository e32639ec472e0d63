/*
 * execute flips the package grouping in the active parameter manager editor and then calls
 * useEditorToggleState. That method reads the editor's grouping flag back and writes it into the
 * toggle state of a separate command. useEditorToggleState is public and static, so it can resync
 * that toggle state for any parameter manager editor without toggling anything.
 */
package de.vw.exam.client.design.param.commands;

import de.vw.exam.client.design.param.editor.IParameterManagerEditor;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.State;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.commands.ICommandService;

/**
 * Toggles the grouping by package in the currently active Editor and syncs
 * the toggle state of the "ToggleGroupingState" command with it.
 * 
 */
public class GroupParameterSetsCommand extends AbstractHandler {

	public GroupParameterSetsCommand() {
	}

	@Override
	public Object execute(final ExecutionEvent event)
			throws ExecutionException {

		// kind of toggle
		final IEditorPart ed = RCPTools.getActiveEditor();

		// Any other active editor, or none, leaves both the grouping and the toggle state
		// untouched.
		if (ed instanceof IParameterManagerEditor) {
			((IParameterManagerEditor) ed).toggleGroupByPackage();
			useEditorToggleState((IParameterManagerEditor) ed);
		}
		return null;
	}

	public static void useEditorToggleState(final IParameterManagerEditor ed) {
		// The flag is read from the editor after the toggle rather than inverted here, so the
		// command state follows what the editor reports.
		final boolean grouped = ed.groupByPackage();
		final ICommandService commandService = RCPTools
				.getActiveWorkbenchWindowService(ICommandService.class);

		// Without a command service, the toggle state is not synced.
		if (commandService == null) {
			return;
		}

		// reload the state with editor state
		final Command command = commandService.getCommand( //
				"de.vw.exam.client.design.param.ToggleGroupingState");

		final State state = command
				.getState("org.eclipse.ui.commands.toggleState");

		// The toggle state exists only if the command declares it; without it, the value is
		// dropped.
		if (state != null) {
			state.setValue(grouped);
		}
	}
}
