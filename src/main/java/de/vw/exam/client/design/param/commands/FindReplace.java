/*
 * Opens the find/replace dialog for the active parameter manager editor and seeds it from the
 * current selection. With a non-empty selection, the search starts from the selection. The display
 * text of the first value of the first selected set, read in the selected tab's container, becomes
 * the initial search string. Without a selection, the search starts from the top with an empty
 * string.
 */
package de.vw.exam.client.design.param.commands;

import de.vw.exam.client.common.editor.findreplace.FindReplaceDialog;
import de.vw.exam.client.common.editor.findreplace.FindStart;
import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Search for String inside Parameter values.
 * Opens the find/replace dialog.
 * 
 */
public class FindReplace extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event)
			throws ExecutionException {

		final IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
		// With another editor type, or no editor, the command does nothing.
		if (!(editorPart instanceof ParametermanagerEditor)) {
			return null;
		}
		final ParametermanagerEditor editor = (ParametermanagerEditor) editorPart;

		FindStart startPosition = FindStart.START_FROM_TOP;
		String initValue = "";

		final List<PMParameterSetContentTO> sel = editor.getSelectedTabItem()
				.getSelected();
		// Only the first selected set is read. If it has no values, or its first value is null,
		// the string stays empty, but the start position still moves to the selection.
		if (sel != null && !sel.isEmpty()) {
			startPosition = FindStart.START_FROM_SELECTION;

			final PMParameterSetContentTO ps = sel.get(0);
			final List<PMParameterValueTO> values = DataAccessor.getValues(editor.getSelectedTabItem()
					.getPMParameterContainer(), ps);
			if (values != null && !values.isEmpty()) {
				final ExamExpressionTO value = DataAccessor.getValue(values
						.get(0));
				if (value != null) {
					initValue = value.getDisplayText();
				}
			}
		}
		
		final String msg = "Find string inside Parameter values\n(References can not be replaced):";
		final FindReplaceDialog dlg = new FindReplaceDialog(msg, initValue, startPosition);
		dlg.open();

		return null;
	}
}
