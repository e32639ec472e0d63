package de.vw.exam.client.common.editor;

import de.vw.exam.client.common.ui.editor.ILinkedEditor;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.rmi.RemoteException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Base of the editors of one model element. The subclass loads the element's context (its resident
 * is the model) from the {@link de.vw.exam.client.common.editor.input.IElementIdEditorInput} and
 * asks for its soft locks through {@link #lockSupport} before {@link #init} runs; the locks are
 * released when the editor closes. The editor is writable when the model is, no other session locks
 * it and it refers to no element the session may not see. {@link #doSave} hands over to
 * {@link #saveContents}.
 */
public abstract class AbstractExamEditor<T extends LockedObjectTO> extends EditorPart implements ILinkedEditor, IPartListener {

    /** Exists before {@link #init}: subclasses lock while they load. */
    protected final LockSupport lockSupport = new LockSupport();

    protected RefContextTO context;

    /**
     * The subclass sets this before init. When it is null, init refuses to open the editor.
     */
    protected T model;

    /**
     * Read by isDirty and set by setDirty.
     */
    protected boolean dirty;

    private boolean invisibleReferences;

    private MenuManager contextMenu;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // Without a loaded model the editor has nothing to show, so opening fails here rather than
        // later in createControl.
        if (model == null) {
            throw new PartInitException("Could not open editor: no element for " + input.getName());
        }
        setSite(site);
        setInput(input);
        // Worked out once at init. Elements added later through addToReferencePool do not change
        // this value, and isWritable reads it.
        invisibleReferences = containsInvisibleReferences();
        updateTitle();
    }

    /** Asks for the soft lock on the model; called when the model is loaded. */
    public void getLocks() {
        // Locks only the model. Other elements of the context are not locked here.
        lockSupport.addObjectToLock(model);
    }

    /** Builds the editor's controls. */
    protected abstract void createControl(Composite parent);

    /** Sends the model to the server. */
    protected abstract void saveContents(IProgressMonitor monitor) throws ExamException, RemoteException;

    /** The kind of element edited, for the user ("Parameter Set"). */
    protected abstract String getElementType();

    public abstract String getPreferredPerspectiveId();

    @Override
    public void createPartControl(Composite parent) {
        createControl(parent);
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        try {
            saveContents(monitor);
        } catch (ExamException | RemoteException | RuntimeException e) {
            // a refusal (a check of the editor or the server) is for the user only
            if (!(e instanceof IllegalOperationException)) {
                Log.logger(this).error("Could not save " + getPartName(), e);
            }
            // The dialog shows for every failure, refusals included. Only the log skips refusals.
            MessageDialog.openError(getSite().getShell(), "Save " + getElementType(),
                    "Could not save '" + getPartName() + "':\n" + e.getMessage());
            // A cancelled monitor tells the workbench the save was not done.
            if (monitor != null) {
                monitor.setCanceled(true);
            }
        }
        // Runs after a failure too, so the title follows the model either way.
        updateTitle();
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty() {
        // Fires only on the change from clean to dirty, so repeated edits send one property
        // change.
        if (!dirty) {
            dirty = true;
            firePropertyChange(PROP_DIRTY);
        }
    }

    /**
     * True when the model may be changed: the session may write it, no other session locks it, and
     * it refers to no element hidden from the session.
     */
    public boolean isWritable() {
        // A null model (no element loaded) counts as not writable.
        return model != null && model.isWritable() && !hasForeignLock(model) && !invisibleReferences;
    }

    /** True when another session locks the element and this one does not. */
    public static boolean hasForeignLock(LockedObjectTO element) {
        // A lock of this session shows as a non-null "until". The element is then never foreign,
        // even when others are listed.
        return element.getLockedByThisSessionUntil() == null && !element.getLockedBy().isEmpty();
    }

    /** Takes the locking state the server gave over into the element. */
    public static void updateLockingStatus(LockedObjectTO element, LockedObjectTO fresh) {
        // No answer from the server leaves the element's state as it was.
        if (fresh == null) {
            return;
        }
        element.setWritable(fresh.isWritable());
        // Clears and refills the same list rather than setting a new one, so holders of the list
        // see the new holders.
        element.getLockedBy().clear();
        element.getLockedBy().addAll(fresh.getLockedBy());
        element.setLockedByThisSessionUntil(fresh.getLockedByThisSessionUntil());
    }

    protected void updateModelLockingStatus(LockedObjectTO fresh) {
        updateLockingStatus(model, fresh);
        updateTitle();
    }

    /** True when an element of the context, or the model itself, is hidden from the session. */
    protected boolean containsInvisibleReferences() {
        // The model itself being hidden already makes the editor read-only, whatever the context
        // holds.
        if (!model.isVisible()) {
            return true;
        }
        if (context != null) {
            for (ModelElementTO element : context.getContainedElementsPool()) {
                if (!element.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the expression refers to an element the context lacks or the session may not see. */
    protected boolean expressionContainsInvisibleReference(ExamExpressionTO expression) {
        if (expression == null) {
            return false;
        }
        for (TextFragmentTO fragment : expression.getFragments()) {
            if (fragment instanceof TextReferenceTO) {
                ModelElementTO element = context == null ? null : context.get(((TextReferenceTO) fragment).getId());
                if (element != null && !element.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ModelElementTO getLinkedElement() {
        return model;
    }

    /**
     * Adds the element to the context's pool; when the pool has an element with its id already,
     * that one is given back.
     */
    @SuppressWarnings("unchecked")
    public <S extends ModelElementTO> S addToReferencePool(S element) {
        // context must be set. Callers must keep the returned instance so that the pool holds one
        // object per id.
        ModelElementTO known = context.get(element.getId());
        if (known != null) {
            return (S) known;
        }
        context.getContainedElementsPool().add(element);
        return element;
    }

    /**
     * Gives the viewer the editor's context menu, registered under the editor's id so that other
     * parts contribute to it; its selection is the site's.
     */
    public void hookContextMenu(Viewer viewer) {
        // One menu per editor, shared by every viewer. It is registered with the site only once.
        if (contextMenu == null) {
            contextMenu = new MenuManager("#PopupMenu");
            // The menu is emptied before each showing. The listener then adds only the additions
            // group, where other parts contribute.
            contextMenu.setRemoveAllWhenShown(true);
            contextMenu.addMenuListener(menu -> menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS)));
            // The selection is read from the site when the menu opens, not from the viewer the
            // menu belongs to.
            getSite().registerContextMenu(contextMenu, new SiteSelection());
        }
        Control control = viewer.getControl();
        control.setMenu(contextMenu.createContextMenu(control));
    }

    private void updateTitle() {
        // With no model or no name, the part name stays as it is.
        if (model == null || model.getName() == null) {
            return;
        }
        setPartName(model.getName().getDisplayText());
    }

    @Override
    public void dispose() {
        lockSupport.releaseAll();
        if (contextMenu != null) {
            contextMenu.dispose();
        }
        super.dispose();
    }

    /**
     * The part listener methods do nothing here. Subclasses override those they need.
     */
    @Override
    public void partActivated(IWorkbenchPart part) {
    }

    @Override
    public void partBroughtToTop(IWorkbenchPart part) {
    }

    @Override
    public void partClosed(IWorkbenchPart part) {
    }

    @Override
    public void partDeactivated(IWorkbenchPart part) {
    }

    @Override
    public void partOpened(IWorkbenchPart part) {
    }

    /** The site's selection, for the context menu of every viewer of the editor. */
    private class SiteSelection implements ISelectionProvider {

        @Override
        public ISelection getSelection() {
            ISelectionProvider provider = getSite().getSelectionProvider();
            // A site without a selection provider gives an empty selection instead of null.
            return provider == null ? StructuredSelection.EMPTY : provider.getSelection();
        }

        /**
         * The site owns the selection. This provider neither sets it nor tells listeners of
         * changes.
         */
        @Override
        public void setSelection(ISelection selection) {
        }

        @Override
        public void addSelectionChangedListener(ISelectionChangedListener listener) {
        }

        @Override
        public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        }
    }
}
