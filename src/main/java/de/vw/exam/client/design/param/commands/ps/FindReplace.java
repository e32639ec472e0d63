/*
 * Opens the find/replace dialog for a parameter set editor and seeds it from the current
 * selection. With nothing selected, the search starts from the top with an empty search string.
 * With a container instance selected, the search text is the display text of its first parameter
 * value. With a single value selected, it is that value's own text; either selection makes the
 * search start from the selection.
 */
package de.vw.exam.client.design.param.commands.ps;

import de.vw.exam.client.common.editor.findreplace.FindReplaceDialog;
import de.vw.exam.client.common.editor.findreplace.FindStart;
import de.vw.exam.client.design.param.editor.ps.ParameterSetEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler: Find and Replace in {@link ParameterSetEditor}
 */
public class FindReplace extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        final IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
        // In any other editor the handler does nothing and returns null.
        if (editorPart instanceof ParameterSetEditor) {
            final ParameterSetEditor editor = (ParameterSetEditor) editorPart;
            FindStart startPosition = FindStart.START_FROM_TOP;
            String initValue="";
            final PMParameterContainerInstanceTO inst = editor.getSelectedParameterContainerInstance();
            final PMParameterValueTO pv = editor.getSelectedParameterValue();
            if(inst!=null || pv!=null) {
                // something selected: search from selection
                startPosition = FindStart.START_FROM_SELECTION;
                PMParameterValueTO initPV = null;
                // If the editor reports both a container and a value, the container wins.
                if(inst!=null) {
                    // use first value as start value
                    final List<PMParameterValueTO> values = inst.getParameterValues();
                    // An empty container still searches from the selection, but with an empty
                    // search string.
                    if(!values.isEmpty()) {
                        initPV = values.get(0);
                    }
                } else if(pv!=null) {
                    initPV = pv;
                }
                if(initPV!=null) {
                    final ExamExpressionTO value = DataAccessor.getValue(initPV);
                    // A value with no expression leaves the search string empty.
                    if(value!=null) {
                        initValue = value.getDisplayText();
                    }
                }
            }
            // The message states that references can't be replaced, so only plain text in values
            // is meant to be rewritten.
            final String msg = "Find string inside Parameter values\n(References can not be replaced):";
            final FindReplaceDialog dialog = new FindReplaceDialog(msg, initValue, startPosition);
            dialog.open();
        }
        return null;
    }

}
