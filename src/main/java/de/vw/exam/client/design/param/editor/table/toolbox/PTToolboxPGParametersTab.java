package de.vw.exam.client.design.param.editor.table.toolbox;

import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.common.ui.viewer.ReselectDrawListener;
import de.vw.exam.client.common.ui.views.BaseModelerToolbox;
import de.vw.exam.client.common.ui.views.ToolboxFolder;
import de.vw.exam.client.common.ui.views.ToolboxLabelProvider;
import de.vw.exam.client.common.ui.views.ToolboxRoot;
import de.vw.exam.client.design.param.editor.table.ParameterTableEditor;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.util.Arrays;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 *
 * {@link BaseModelerToolbox} realisation for the ParameterTable editor.<br>
 * This class represents the 'ParameterGroup' tab in the ParameterTable toolbox.
 * It shows the Parameter Groups of the element linked to the editor.
 * The UI is a Tree.
 *
 */
public class PTToolboxPGParametersTab extends BaseModelerToolbox {

    private ToolboxFolder parametersFolder;
    protected TreeViewer treeViewer;
    protected Composite controlComp;
    private ParameterTableEditor editor;


    /**
     *
     *
     * {@inheritDoc}
     */
    @Override
    public void setFocus() {
        treeViewer.getControl().setFocus();
    }


    /**
     *
     *
     * {@inheritDoc}
     */
    @Override
    public void create(final Composite parent, final String editorId) {
        controlComp = new Composite(parent, SWT.NONE);
        controlComp.setLayout(new GridLayout());

        // MULTI allows several groups or parameters to be selected and dragged at once.
        treeViewer = new BaseTypedIdTreeViewer(controlComp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
        treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        treeViewer.getTree().setHeaderVisible(false);

        treeViewer.setContentProvider(new PTToolboxContentProvider());
        treeViewer.setLabelProvider(new ToolboxLabelProvider());

        // Makes the reselection of nodes possible.
        ReselectDrawListener.fixTree(treeViewer.getTree());

        // The editor is captured once at creation, so later refreshes always load data for this
        // editor even if another editor becomes active.
        editor = (ParameterTableEditor) RCPTools.getActiveEditor();

        // Prepare toolbox tree content
        parametersFolder = new ToolboxFolder("Parameters");

        // The root holds only the one folder, and that folder's children are loaded lazily by the
        // content provider.
        final ToolboxRoot root = new ToolboxRoot(Arrays.asList(parametersFolder));

        treeViewer.setInput(root);

        hookContextMenu(treeViewer, "toolbox.tab.parameters");
        // Registering makes element changes on the server call updateModelerToolboxContent.
        ElementChangedNotifier.addElementChangedListener(this);
        addDragSupport(treeViewer);

        // Action help key
        RCPTools.setExamHelp(treeViewer.getControl(), this);

        // Make the tooltip text visible.
        ColumnViewerToolTipSupport.enableFor(treeViewer);
    }


    /**
     *
     *
     * {@inheritDoc}
     */
    @Override
    public Control getControl() {
        return controlComp;
    }


    /**
     *
     *
     * {@inheritDoc}
     */
    @Override
    public ISelectionProvider getSelectionProvider() {
        return treeViewer;
    }


    /**
     * Updates the toolbox tree content (parameters).<br>
     *
     */
    @Override
    protected void updateModelerToolboxContent() {
        // Get the current expanded/selected nodes and restore them once the tree has been refreshed.
        final Object[] expandedElements = treeViewer.getExpandedElements();
        // The expansion and selection must be read before setInput, because a new input discards
        // both.
        final ISelection selection = treeViewer.getSelection();

        // The same folder instance is refilled, so the restored expanded elements still match it
        // by identity. Groups come back as new objects and are matched only if their equality
        // allows it.
        parametersFolder = PTToolboxContentProvider.fillParametersFolder(parametersFolder, editor);

        final ToolboxRoot root = new ToolboxRoot(Arrays.asList(parametersFolder));

        treeViewer.setInput(root);
        treeViewer.setExpandedElements(expandedElements);
        // The second argument scrolls the restored selection into view.
        treeViewer.setSelection(selection, true);
    }


}
