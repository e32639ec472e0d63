/*
 * Lets the user pick parameter groups and parameters in a tree dialog and hands them to the
 * controller of the active parameter table editor. execute opens a dialog built by DialogFactory
 * and gated by the inner ParameterValidator, which keeps OK disabled until the selection is valid.
 * After OK, the result objects are filtered by type into one set and passed to
 * ParTableController.addParameters in a single call. When the dialog is cancelled nothing is
 * added.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.design.param.editor.table.ParTableController;
import de.vw.exam.client.design.param.editor.table.ParameterTableEditor;
import de.vw.exam.client.design.param.internal.ParamPlugin;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterGroupTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.handlers.HandlerUtil;

public class AddParameterHandler extends AbstractHandler {

    /**
     * Shown by the validator as soon as one selected element is not a browser element of an
     * allowed kind.
     */
    private static final String DIALOG_SELECTION_MESSAGE = "Please select ParameterGroups or Parameters only.";

    /**
     * Shown when the dialog selection is null or has no elements.
     */
    private static final String DIALOG_SELECTION_MESSAGE_NO_SELECTION = "Please select at least one ParameterGroup or Parameter.";

    private static final String PERSISTENCE_KEY = "de.vw.exam.client.design.param.editor.table.addParameter";

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {
        // getActiveEditorChecked throws ExecutionException when no editor is active, and the cast
        // throws ClassCastException if the active editor is any other type.
        final IEditorPart part = HandlerUtil.getActiveEditorChecked(event);
        final ParameterTableEditor parameterTableEditor = (ParameterTableEditor) part;
        final ParTableController parTableController = parameterTableEditor
                .getParTableController();
        // Display.getCurrent() yields a display only on the UI thread; the active shell becomes
        // the dialog's parent.
        final Shell activeShell = Display.getCurrent().getActiveShell();
        final EnumSet<ElementKind> kindsToShow;
        // Package variant kinds are shown in the tree as well. ParameterValidator still accepts
        // only PARAMETER_GROUP and PARAMETER, so a selection that includes a package keeps OK
        // refused.
        kindsToShow = EnumSet.of(ElementKind.PARAMETER_GROUP,
                ElementKind.PARAMETER);
        kindsToShow.addAll(ElementKindUtil.PACKAGE_VARIANTS);
        final ElementTreeSelectionDialog selDialog =
                DialogFactory.createElementTreeSelectionDialog(
                        activeShell, new ParameterValidator(),
                        kindsToShow, true, PERSISTENCE_KEY);
        selDialog.setTitle("Select ParameterGroups / Parameters to add.");

        if (selDialog.open() == Window.OK) {
            // The result may mix ParameterTO and ParameterGroupTO objects, and objects of any
            // other type are dropped. The HashSet collapses entries that are equal.
            final Object[] result = selDialog.getResult();
            final Set<ModelElementTO> params = new HashSet<>();
            for (final Object object : result) {
                if (object instanceof ParameterTO) {
                    params.add((ParameterTO) object);
                } else if (object instanceof ParameterGroupTO) {
                    // can't assign to ModelElementTOs, unfortunately
                    ((Set) params).add((ParameterGroupTO) object);
                }
            }
            // This call is made even when the set is empty, for example when no result object
            // matched either type.
            parTableController.addParameters(params);
        }
        return null;
    }

    /**
     * Accepts only a non-empty selection whose elements are all BrowserElementTO instances of an
     * allowed kind.
     */
    private class ParameterValidator implements ISelectionStatusValidator {
        private final EnumSet<ElementKind> allowedKinds = EnumSet.of(
                ElementKind.PARAMETER_GROUP, ElementKind.PARAMETER);

        public ParameterValidator() {
        }

        @Override
        public IStatus validate(final Object[] selection) {
            if (selection == null || selection.length == 0) {
                return createErrorStatus(DIALOG_SELECTION_MESSAGE_NO_SELECTION);
            }
            // The loop returns on the first element that fails. For example, a parameter group
            // selected together with a package gives DIALOG_SELECTION_MESSAGE.
            for (final Object obj : selection) {
                if (!(obj instanceof BrowserElementTO)) {
                    return createErrorStatus(DIALOG_SELECTION_MESSAGE);
                }
                final BrowserElementTO belTO = (BrowserElementTO) obj;
                if (!this.allowedKinds.contains(belTO.getType())) {
                    return createErrorStatus(DIALOG_SELECTION_MESSAGE);
                }
            }
            return Status.OK_STATUS;
        }

        /**
         * Builds an ERROR status tagged with the param plugin's symbolic name, which the dialog
         * uses to refuse the selection.
         */
        private IStatus createErrorStatus(final String message) {
            return new Status(IStatus.ERROR, ParamPlugin.getDefault()
                    .getSymbolicName(), message);
        }

    }

}
