package de.vw.exam.client.common.wizards;

import de.vw.exam.client.common.browser.AbstractBrowserView;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Base of the wizards that create model elements on the server (File &gt; New and the editors' add
 * wizards). On finish it calls {@link #createNewObject()}, keeps its {@link CreationResult} and selects
 * the created element in the model browser; a failure is shown and keeps the wizard open.
 */
public abstract class AbstractEXAMNewResourceWizard extends Wizard implements INewWizard {

    /**
     * Help id example: a subclass named NewThingWizard gets
     * "de.vw.exam.client.assistance.help.NewThingWizard". An anonymous subclass has an empty
     * simple name, so it gets the prefix alone.
     */
    private static final String HELP_PREFIX = "de.vw.exam.client.assistance.help.";

    private IWorkbench workbench;

    private IStructuredSelection selection = StructuredSelection.EMPTY;

    private String pageTitle;

    private CreationResult creationResult;

    @Override
    public void init(IWorkbench wb, IStructuredSelection sel) {
        this.workbench = wb;
        // Replaced with an empty selection, so pages never get null.
        this.selection = sel == null ? StructuredSelection.EMPTY : sel;
    }

    public IWorkbench getWorkbench() {
        return workbench;
    }

    /** The selection the wizard was started with (never null). */
    public IStructuredSelection getSelection() {
        return selection;
    }

    /** The title of every page, of those added already and of those added later. */
    public void setPageTitle(String title) {
        this.pageTitle = title;
        for (IWizardPage page : getPages()) {
            page.setTitle(title);
        }
    }

    @Override
    public void addPage(IWizardPage page) {
        super.addPage(page);
        // Without a title set, the page keeps its own.
        if (pageTitle != null) {
            page.setTitle(pageTitle);
        }
    }

    /** The help context id of the wizard; its pages append "-" and their number. */
    public String getHelpID() {
        return HELP_PREFIX + getClass().getSimpleName();
    }

    @Override
    public boolean performFinish() {
        try {
            creationResult = createNewObject();
        } catch (ExamException | RemoteException | RuntimeException e) {
            Log.logger(this).error(e.getMessage(), e);
            MessageDialog.openError(getShell(), getWindowTitle(), "The element could not be created:\n" + e.getMessage());
            return false;
        }
        // Without a result or created element the wizard still closes, selecting nothing.
        if (creationResult != null && creationResult.getCreatedElement() != null) {
            selectAndReveal(creationResult.getCreatedElement());
        }
        return true;
    }

    /** Creates the element on the server; called on finish. */
    protected abstract CreationResult createNewObject() throws RemoteException, ExamException;

    /** What the last finish created; null before. */
    public CreationResult getCreationResult() {
        return creationResult;
    }

    /** The ids of the elements, in their order. */
    protected List<String> getElementsIds(Collection<? extends ModelElementTO> elements) {
        List<String> ids = new ArrayList<>();
        for (ModelElementTO element : elements) {
            // Order and duplicates are kept.
            ids.add(element.getId());
        }
        return ids;
    }

    /**
     * Selects the element in the model browser of the active page, after the browser followed the
     * server's change notification (which it handles later in the UI thread, as this does).
     */
    private void selectAndReveal(ModelElementTO element) {
        // Without init there is no workbench, and nothing is selected.
        IWorkbenchWindow window = workbench == null ? null : workbench.getActiveWorkbenchWindow();
        AbstractBrowserView browser = window == null ? null : AbstractBrowserView.find(window.getActivePage());
        if (browser != null) {
            // performFinish runs in the UI thread, so Display.getCurrent() is that thread's
            // display. The queued task runs only after the work already waiting there.
            Display.getCurrent().asyncExec(() -> {
                // The browser may be closed by the time the task runs.
                if (!browser.getViewer().getControl().isDisposed()) {
                    browser.getViewer().setSelection(new StructuredSelection(element), true);
                }
            });
        }
    }
}
