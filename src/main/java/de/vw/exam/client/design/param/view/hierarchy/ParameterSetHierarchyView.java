/*
 * Shows a tree rooted at the element selected in the parameter manager browser or editor. Its
 * children come from the server as derived parameter sets, parent parameter sets or parameterized
 * test flows, depending on the radio state of the switch-view-type command. selectionChanged
 * records the element in currentInput and calls setInput, which reads that state, queries the
 * server and rebuilds the viewer input. SwitchViewType calls viewTypeChanged, which runs setInput
 * again for the same element. The view also acts as the contributor for a tabbed property sheet.
 */
package de.vw.exam.client.design.param.view.hierarchy;

import de.vw.exam.client.common.properties.pages.ExamTabbedPropertySheetPage;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.common.ui.views.ViewPartWithContextMenu;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.client.utilities.util.util.ContextUtil;
import de.vw.exam.shared.ws1.base.ComposableTestFlowTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * Hierarchy View of ParameterSets, TestFlows. Displays base Paramsets or derived Paramsets depending on selection.
 * 
 * 
 */
public class ParameterSetHierarchyView extends ViewPartWithContextMenu implements ISelectionListener, ITabbedPropertySheetPageContributor {

    private TreeViewer viewer;
    /**
     * Holds the element the tree shows, or null; comparing each new selection with it skips a
     * server request when the same element is selected again.
     */
    private ModelElementTO currentInput = null;

    @Override
    public void createPartControl(Composite parent) {
        IContextService service = getSite().getService(IContextService.class);
        ContextUtil.activateBranch(service, "de.vw.exam.client.design.param.parametersethierarchy.context");

        viewer = new BaseTypedIdTreeViewer(parent, SWT.SINGLE);
        viewer.setLabelProvider(new WorkbenchLabelProvider());
        viewer.setContentProvider(new ParameterSetHierarchyContentProvider());
        // ViewerSorter orders sibling nodes by their label text.
        viewer.setSorter(new ViewerSorter());

        getSite().setSelectionProvider(viewer);
        // The view listens to selections on the whole page; dispose removes the listener again so
        // the page stops calling into a disposed viewer.
        getSite().getPage().addSelectionListener(this);
        
        hookContextMenu(viewer);

        RCPTools.setExamHelp(getSite().getWorkbenchWindow().getWorkbench(), viewer.getControl(), this);
        viewer.getTree().pack();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.ViewPart#setFocus()
     */
    @Override
    public void setFocus() {
        viewer.getTree().setFocus();
    }

    @Override
    public void dispose() {
        getSite().getPage().removeSelectionListener(this);
        super.dispose();
    }

    /*
     * For PropertySheet
     */

    @Override
    public String getContributorId() {
        return "de.vw.exam.client.properties.browsercontribution";
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#getAdapter(java.lang.Class)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter) {
        if (adapter == IPropertySheetPage.class) {
            // Each request for a property sheet page creates a new page.
            return new ExamTabbedPropertySheetPage(this);
        }
        return super.getAdapter(adapter);
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Selections made inside this view are ignored, so clicking in the tree does not replace
        // its own input.
        if (part == this || part == null) {
            return;
        }
        // Only the parameter manager browser and the parameter set editor drive this view; the
        // browser id must match ParametermanagerBrowser.getViewId.
        if (part.getSite().getId().equals("view.param.parametermanagerbrowser.nonRestricted")
            || part.getSite().getId().equals("editor.param.parametermanagereditor.editParameterSetInParameterManagerEditor")) {
            if (selection instanceof IStructuredSelection) {
                Object first = ((IStructuredSelection) selection).getFirstElement();
                if (first instanceof ParameterSetTO || first instanceof ComposableTestFlowTO) {
                    // The same element is already shown, so nothing is reloaded.
                    if (first.equals(currentInput)) {
                        return;
                    } else {
                        // A parameter set that is not visible clears the view instead of being
                        // shown.
                        if (first instanceof ParameterSetTO && !((ParameterSetTO) first).isVisible()) {
                            currentInput = null;
                        } else {
                            currentInput = (ModelElementTO) first;
                        }
                    }
                } else {
                    // Any other kind of element clears the view.
                    currentInput = null;
                }
                // This runs when currentInput is null too, which empties the tree.
                setInput();
            }
        }
    }

    private void setInput() {
        if (currentInput == null) {
            viewer.setInput(null);
            return;
        }

        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (server == null) {
            Log.logger(this).error("No server connection available");
            // Without a server the previous tree content stays unchanged; the input is forgotten,
            // so selecting the element again loads it.
            currentInput = null;
            return;
        }

        ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
        Command command = service.getCommand("command.param.switchViewTypeInParameterSetHierarchyView.nonRestricted");
        State state = command.getState("org.eclipse.ui.commands.radioState");
        // The radio state must hold one of the HierarchyViewType keys, because switching on a null
        // type throws a NullPointerException.
        HierarchyViewType viewType = HierarchyViewType.getByKey((String) state.getValue());

        List<ModelElementTO> children = new ArrayList<ModelElementTO>();
        try {
            switch (viewType) {
            case SHOW_DERIVED_PARAMSETS:
                children.addAll(server.param().getChildParameterSets(currentInput.getId()));
                break;
            case SHOW_BASE_PARAMSETS:
                children.addAll(server.param().getParentParameterSets(currentInput.getId()));
                break;
            case SHOW_BASE_TESTFLOWS:
                children.addAll(server.param().getParameterizedTestFlows(currentInput.getId()));
                break;
            }
        } catch (ExamException | RemoteException e) {
            Log.logger(this).error("Error requesting contents for ParameterSet Hierarchy View. " + e.getMessage(), e);
            // On a request failure the old tree content is kept and the error is logged; the input
            // is forgotten, so selecting the element again loads it.
            currentInput = null;
            return;
        }

        IHierarchyRoot root;
        // A test flow gets a TestFlowHierarchyRoot; both root types hold the same pair of element
        // and children.
        if (currentInput instanceof ParameterSetTO) {
            root = new ParameterSetHierarchyRoot(currentInput, children);
        } else {
            root = new TestFlowHierarchyRoot(currentInput, children);
        }
        // The root is wrapped in an array because the content provider only reads input of that
        // type; ALL_LEVELS also expands nested related parameter sets.
        viewer.setInput(new IHierarchyRoot[]{root});
        viewer.expandToLevel(TreeViewer.ALL_LEVELS);
    }

    /*
     * For SwitchViewType
     */

    public void viewTypeChanged() {
        // Reloads the current element so the newly chosen radio state takes effect; with no
        // element it just clears the tree.
        setInput();
    }
}
