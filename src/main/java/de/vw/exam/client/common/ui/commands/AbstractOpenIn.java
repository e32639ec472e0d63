package de.vw.exam.client.common.ui.commands;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the selected element in an editor: when the session holds the right, the subclass's
 * perspective is shown (where the workbench has it) and the element's editor input opened with the
 * subclass's editor id.
 */
public abstract class AbstractOpenIn extends AbstractHandler {

    /** The editor input of the element, or null when this editor does not open it. */
    public abstract IEditorInput getEditorInput(Object element);

    public abstract String getPerspectiveId();

    public abstract String getEditorId();

    public abstract FunctionalRight getRequiredFunctionalRight();

    @Override
    public Object execute(ExecutionEvent event) {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (!(selection instanceof IStructuredSelection)) {
            return null;
        }
        // Only the first selected element is opened; an empty selection passes null to
        // getEditorInput.
        IEditorInput input = getEditorInput(((IStructuredSelection) selection).getFirstElement());
        if (input == null) {
            // An element this editor does not open is ignored without a message.
            return null;
        }
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        // Having no server counts as lacking the right and gets the same error.
        if (server == null || !server.hasFunctionalRight(getRequiredFunctionalRight())) {
            MessageDialog.openError(HandlerUtil.getActiveShell(event), "Open " + input.getName(),
                    "You lack the right " + getRequiredFunctionalRight() + ".");
            return null;
        }
        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        // without the perspective in this workbench, the editor opens in the perspective at hand
        if (PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(getPerspectiveId()) != null) {
            try {
                // A failure to show the perspective is only logged; the editor is still opened.
                PlatformUI.getWorkbench().showPerspective(getPerspectiveId(), window);
            } catch (WorkbenchException e) {
                Log.logger(this).error("No perspective " + getPerspectiveId(), e);
            }
        }
        openEditor(input, getEditorId());
        return null;
    }

    /** Opens (or brings to the front) the editor of the input in the active page; null when it fails. */
    public static IEditorPart openEditor(IEditorInput input, String editorId) {
        IWorkbenchWindow window = RCPTools.getActiveWindow();
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        // Without an active window or page nothing opens and null is returned.
        if (page == null) {
            return null;
        }
        try {
            return page.openEditor(input, editorId);
        } catch (PartInitException e) {
            Log.logger(AbstractOpenIn.class).error("Could not open " + input.getName(), e);
            MessageDialog.openError(window.getShell(), "Open " + input.getName(),
                    e.getMessage() + (e.getCause() == null ? "" : e.getCause().getMessage()));
            return null;
        }
    }
}
