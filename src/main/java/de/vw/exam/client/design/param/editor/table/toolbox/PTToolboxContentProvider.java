package de.vw.exam.client.design.param.editor.table.toolbox;

import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;
import de.vw.exam.client.common.ui.views.ModelerToolboxContentProvider;
import de.vw.exam.client.common.ui.views.ToolboxFolder;
import de.vw.exam.client.common.ui.views.ToolboxRoot;
import de.vw.exam.client.design.param.editor.table.ParameterTableEditor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.parameter.ToolboxParameterGroupTO;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tree content provider for the {@link PTToolboxPGParametersTab}.<br>
 *
 *
 */
public class PTToolboxContentProvider extends ModelerToolboxContentProvider {

    /**
     * The editor the tab is made for: the tab makes this provider in its create, while that editor
     * is the active one, and keeps it for the tab's life.
     */
    private final ParameterTableEditor editor = (ParameterTableEditor) RCPTools.getActiveEditor();

    /**
     *
     * {@inheritDoc}
     *
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    @Override
    public Object[] getChildren(final Object parentElement) {
        if (parentElement instanceof ToolboxRoot) {
            return ((ToolboxRoot) parentElement).getRootElements().toArray();
        } else if (parentElement instanceof ToolboxFolder) {
            final ToolboxFolder toolboxFolder = (ToolboxFolder) parentElement;

            // Only the folder named "Parameters" has children. The name must match the one used
            // when the folder is built in PTToolboxPGParametersTab. Any other folder falls through
            // to NO_CHILDREN.
            if ("Parameters".equals(toolboxFolder.getName())) {
                // The groups are those of the tab's editor, whichever editor is active now.
                // The server is queried again every time the folder is expanded, and the folder's
                // previous contents are replaced.
                return fillParametersFolder(toolboxFolder, editor).getContainedSDVariables().toArray();
            }

        } else if (parentElement instanceof ToolboxParameterGroupTO) {
            final ToolboxParameterGroupTO toolboxParamClassTO = (ToolboxParameterGroupTO) parentElement;
            return toolboxParamClassTO.getParameters().toArray();
        }

        // For the rest...
        return IFilteredWorkbenchAdapter.NO_CHILDREN;
    }


    /**
     * Creates the item list used by the {@link PTToolboxContentProvider#getChildren(Object)}.<br>
     *
     * @param parametersFolder The folder to fill.
     * @param editor The editor instance on which the toolbox is called.
     * @return The folder including the ParameterGroups from the server instance.
     */
    protected static ToolboxFolder fillParametersFolder(final ToolboxFolder parametersFolder, final ParameterTableEditor editor) {
        // A set means a group returned twice by the server is listed once. The tree order follows
        // HashSet iteration, not the server order.
        final Set<Object> paramGroups = new HashSet<>();
        final ModelElementTO ptCTO = editor.getLinkedElement();

        try {
            // The linked element must be non-null, since its id selects the parameter groups for
            // this table.
            final List<ToolboxParameterGroupTO> tbParamGroups = ExamServerRepo.INSTANCE.srv().param().getParametersForTableToolbox(ptCTO.getId());
            paramGroups.addAll(tbParamGroups);
        } catch (RemoteException | ExamException e) {
            // A failed server call is logged and not rethrown, so the folder ends up empty instead
            // of the tree failing.
            Log.logger(PTToolboxPGParametersTab.class).error(
                    "Retrieving the parameters failed. " + e.getMessage(), e);
        }
        // This is reached on failure too, so stale groups from an earlier fill are cleared.
        parametersFolder.setContainedSDVariables(paramGroups);
        return parametersFolder;
    }


}
