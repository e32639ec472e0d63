/*
 * Removes the selected parameter sets from the active parameter manager editor after asking the
 * user, and may also delete them from the database. A first dialog confirms the removal. Database
 * deletion is offered only if no selected loaded set is in use, read-only or under a foreign lock,
 * and a second dialog confirms it. The single resulting flag is then applied to every selected
 * set.
 */
package de.vw.exam.client.design.param.commands;

import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class DeleteParameterSetsCommand extends AbstractHandler implements
		IElementUpdater {

	@Override
	public Object execute(final ExecutionEvent event)
			throws ExecutionException {
		final ParametermanagerEditor editor = (ParametermanagerEditor) RCPTools
				.getActiveEditor();
		final List<PMParameterSetContentTO> sel = editor.getSelectedTabItem()
				.getSelected();

		final int size = sel.size();

		String msg;
		String entityName;
		// An empty selection ends the command without any dialog.
		if (size == 0) {
			return null;
		} else if (size == 1) {
			msg = "Are you sure to remove {0}?";
			entityName = DataAccessor.getDisplayName(sel.get(0));
		} else {
			msg = "Are you sure to remove these {0}?";
			// For several sets the message names the count; 3 selected sets give "Are you sure to
			// remove these 3 objects?".
			entityName = MessageFormat.format("{0} objects", size);
		}
		msg = MessageFormat.format(msg, entityName);

		boolean confirmed = MessageDialog.openQuestion(null, "Confirm removal", msg);

		if (!confirmed) {
			return null;
		}

		// The flag covers the whole selection: one in-use or protected set keeps every selected
		// set in the database.
		boolean removeFromDatabase = true;

		// check again for each selection that it actually may be deleted and
		// not just removed.
		for (final PMParameterSetContentTO del : sel) {
			// Only loaded sets are checked; other content types do not block deletion from the
			// database.
			if (del instanceof PMLoadedParameterSetTO) {
				final PMLoadedParameterSetTO loadedSet = (PMLoadedParameterSetTO) del;
				if (loadedSet.isInUse()
						|| DataAccessor.isReadOnlyOrHasForeignLock(del)) {
					// persistent objects:
					// stay in database (as in use elsewhere / readonly)
					removeFromDatabase = false;
				}
			}
		}

		if (removeFromDatabase) {
			msg = "Delete entity of {0} as well?";
			msg = MessageFormat.format(msg, entityName);
			// Declining here still removes the sets from the editor; only the database deletion is
			// dropped.
			confirmed = MessageDialog.openQuestion(null, "Confirm deletion", msg);
			if (!confirmed) {
				removeFromDatabase = false;
			}
		}

		for (final PMParameterSetContentTO del : sel) {
			editor.delete(del, removeFromDatabase);
		}
		if (!sel.isEmpty()) {
			editor.setFocus();
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	public void updateElement(final UIElement element, final Map parameters) {
		// label
		element.setText("Remove or Delete selected ParameterSet(s)");
		element.setTooltip("Remove or Delete selected ParameterSet(s)");
	}

}
