/*
 * Command handler that adds existing parameter classes or groups to the active parameter editor.
 * execute opens a tree selection dialog filtered to packages, classes, groups, test logic and
 * library modules. It validates the selection through validateObjects. After OK, it casts each
 * selected object to ParameterContainerTO and hands the whole list to the editor. The editor call
 * is made without a try block.
 */
package de.vw.exam.client.design.param.commands;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.design.param.editor.IParamBaseEditor;
import de.vw.exam.client.design.param.internal.ParamPlugin;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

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

public class AddParameterClassesCommand extends AbstractHandler {

    private static final String WRONG_SELECTION = "Please select ParameterClass(es) or ParameterGroup(s) only!";
    private static final String ALREADY_CONTAINED = "ParameterClass(es) or ParameterGroup(s) already inserted!";
    private static final String NO_ACTIVE_EDITOR = "No active editor!";

    private static final String DIALOG_TITLE = "Add ParameterClass(es) or ParameterGroup(s)";
    private static final String PERSISTENCE_KEY = "de.vw.exam.client.design.param.command.addParameterContainer";

    @SuppressWarnings("unchecked")
    @Override
    public @Nullable Object execute(final @NonNull ExecutionEvent event) throws ExecutionException {

        // An active editor that is not an IParamBaseEditor throws ClassCastException; the null
        // check only covers the case of no editor.
        final IParamBaseEditor editor = (IParamBaseEditor) RCPTools.getActiveEditor();
        if (editor == null) {
            Log.logger(this).error(NO_ACTIVE_EDITOR);
            return null;
        }

        // Packages, test logic and library modules are listed so the classes and groups inside
        // them can be picked; validateObjects allows only PARAMETER_CLASS or PARAMETER_GROUP.
        final Set<ElementKind> filter = new HashSet<ElementKind>();
        filter.add(ElementKind.PACKAGE);
        filter.add(ElementKind.PARAMETER_CLASS);
        filter.add(ElementKind.PARAMETER_GROUP);
        filter.add(ElementKind.TEST_LOGIC);
        filter.add(ElementKind.LIB_MODULE);

        final ISelectionStatusValidator validator = new ISelectionStatusValidator() {
            @Override
            public IStatus validate(final Object[] selectedObjects) {
                return validateObjects(editor, selectedObjects);
            }
        };

        final Shell shell = HandlerUtil.getActiveShellChecked(event);
        final ElementTreeSelectionDialog dlg = DialogFactory.createElementTreeSelectionDialog(shell, validator, filter,
                true, PERSISTENCE_KEY);
        dlg.setTitle(DIALOG_TITLE);
        final int open = dlg.open();
        if (open == Window.OK) {
            final List<ParameterContainerTO> list = new ArrayList<ParameterContainerTO>();
            // The cast to ParameterContainerTO relies on each selected browser element also being
            // a parameter container.
            for (final Object o : dlg.getLastSelection()) {
                list.add((ParameterContainerTO) o);
            }

            editor.addExistingParameterContainers(list);
        }

        return null;
    }

    IStatus createError(final String msg) {
        return new Status(IStatus.ERROR, ParamPlugin.getDefault().getSymbolicName(), msg);
    }

    /**
     * Stops at the first failing object: the instance check, then the kind check, then
     * editor.contains. Example: selecting a valid class together with a package gives
     * WRONG_SELECTION because of the package. A null or empty selection gets its own message.
     */
    IStatus validateObjects(final IParamBaseEditor editor, final Object[] objects) {
        if (objects == null || objects.length == 0) {
            return createError("Please select at least one ParameterClass or ParameterGroup.");
        }
        for (final Object o : objects) {
            // Correct class
            if (!(o instanceof BrowserElementTO)) {
                return createError(WRONG_SELECTION);
            }
            final BrowserElementTO beto = (BrowserElementTO) o;

            // Correct Type
            final ElementKind type = beto.getType();

            if (!ElementKind.PARAMETER_CLASS.equals(type) && !ElementKind.PARAMETER_GROUP.equals(type)) {
                return createError(WRONG_SELECTION);

            }

            // Correct already inserted

            if (editor.contains((ParameterContainerTO) beto)) {
                // Duplicate detection is left to the editor's contains method, unlike the id
                // comparison the parameter set command performs itself.
                return createError(ALREADY_CONTAINED);
            }
        }

        return Status.OK_STATUS;
    }

}
