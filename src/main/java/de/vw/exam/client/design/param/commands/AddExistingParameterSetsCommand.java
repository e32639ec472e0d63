/*
 * Command handler that adds existing parameter sets to the active parameter manager editor.
 * execute takes the active editor and opens a tree selection dialog limited to packages, parameter
 * sets, test logic and libraries. The dialog checks each selection by calling validateObjects.
 * After OK, every object from the last selection is cast to ParameterSetTO and passed to the
 * editor in a single call. A RemoteException or ExamException is logged, and the command returns
 * null in every case.
 */
package de.vw.exam.client.design.param.commands;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.design.param.editor.IParameterManagerEditor;
import de.vw.exam.client.design.param.internal.ParamPlugin;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.handlers.HandlerUtil;

public class AddExistingParameterSetsCommand extends AbstractHandler {

    private static final String WRONG_SELECTION = "Please select ParameterSet(s) only!";
    private static final String ALREADY_CONTAINED = "ParameterSet(s) already inserted!";
    private static final String NO_ACTIVE_EDITOR = "No active editor!";

    private static final String DIALOG_TITLE = "Add Existing Parameter Set(s)";

    private static final String PERSISTENCE_KEY = "de.vw.exam.client.design.param.command.addParameterSets";

    @SuppressWarnings("unchecked")
    @Override
    public @Nullable Object execute(final @NonNull ExecutionEvent event) throws ExecutionException {

        // The cast assumes the active editor is an IParameterManagerEditor; another editor type
        // throws ClassCastException, and the null check only covers the case of no editor.
        final IParameterManagerEditor editor = (IParameterManagerEditor) RCPTools.getActiveEditor();
        if (editor == null) {
            Log.logger(this).error(NO_ACTIVE_EDITOR);
            return null;
        }

        // Packages, test logic and libraries are shown so that parameter sets below them can be
        // reached in the tree; validateObjects then accepts only PARAMETER_SET elements.
        final Set<ElementKind> filter = new HashSet<ElementKind>();
        filter.add(ElementKind.PACKAGE);
        filter.add(ElementKind.PARAMETER_SET);
        filter.add(ElementKind.TEST_LOGIC);
        filter.add(ElementKind.LIBRARY);

        final ISelectionStatusValidator validator = new ISelectionStatusValidator() {
            @Override
            public IStatus validate(final Object[] selectedObjects) {
                return validateObjects(editor, selectedObjects);
            }
        };

        // HandlerUtil throws ExecutionException here when the event has no active shell.
        final Shell shell = HandlerUtil.getActiveShellChecked(event);
        final ElementTreeSelectionDialog dlg = DialogFactory.createElementTreeSelectionDialog(shell, validator, filter,
                true, PERSISTENCE_KEY);
        dlg.setTitle(DIALOG_TITLE);
        final int open = dlg.open();
        if (open == Window.OK) {
            final List<ParameterSetTO> list = new ArrayList<ParameterSetTO>();
            // The cast to ParameterSetTO relies on the selected browser elements also being of
            // that type.
            for (final Object o : dlg.getLastSelection()) {
                list.add((ParameterSetTO) o);
            }

            try {
                editor.addExistingParameterSets(list);
            } catch (RemoteException | ExamException e) {
                Log.logger(this).error(e.getMessage(), e);
                return null;
            }
        }

        return null;
    }

    IStatus createError(final String msg) {
        return new Status(IStatus.ERROR, ParamPlugin.getDefault().getSymbolicName(), msg);
    }

    /**
     * Checks each object in order and returns the first error it finds. The object must be a
     * BrowserElementTO, its kind must be PARAMETER_SET, and its id must not equal the id of any
     * content already in the editor's selected tab. Example: one new set plus one set already in
     * the tab gives ALREADY_CONTAINED. A null or empty selection gets its own message.
     */
    IStatus validateObjects(final IParameterManagerEditor editor, final Object[] objects) {
        if (objects == null || objects.length == 0) {
            return createError("Please select at least one ParameterSet.");
        }
        for (final Object o : objects) {
            // Correct class
            if (!(o instanceof BrowserElementTO)) {
                return createError(WRONG_SELECTION);
            }
            final BrowserElementTO beto = (BrowserElementTO) o;

            // Correct Type
            final ElementKind type = beto.getType();

            if (!ElementKind.PARAMETER_SET.equals(type)) {
                return createError(WRONG_SELECTION);

            }

            // Correct already inserted

            final List<PMParameterSetContentTO> pss = editor.getSelectedTabItem().getParameterSetContents();
            // The tab's contents are fetched again for every selected object. Contents that are
            // not ModelElementTO are skipped, because only those have an id to compare.
            for (final PMParameterSetContentTO ps : pss) {
                if (ps instanceof ModelElementTO && ((ModelElementTO) ps).getId().equals(beto.getId())) {
                    return createError(ALREADY_CONTAINED);
                }
            }

        }

        return Status.OK_STATUS;
    }

}
