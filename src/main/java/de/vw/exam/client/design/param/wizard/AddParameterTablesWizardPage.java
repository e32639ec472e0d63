/*
 * Shows a multi-select tree of the workspace, filtered to the kinds needed to reach parameter
 * tables, and validates each selection through the base class listener. A selection is accepted
 * only when every item is a ParameterTableTO that the editor does not already contain. On finish,
 * the owning wizard reads the selection through getSelected.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterContentProvider;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.param.editor.IParamBaseEditor;
import de.vw.exam.client.design.param.provider.PMBrowserTreeLabelProvider;
import de.vw.exam.shared.ws1.base.ParameterTableTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class AddParameterTablesWizardPage extends AbstractAddWizardPage<ParameterTableTO> {

    protected IParamBaseEditor editor;

    public AddParameterTablesWizardPage(IParamBaseEditor editor) {
        super("Add ParameterTables");
        this.editor = editor;
    }

    @Override
    protected void createPageContent(Composite parent) {
        Composite cont3col = createBaseComposite(parent);
        CLabel label = new CLabel(cont3col, SWT.NONE);
        label.setText("ParameterTables to insert:");
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

        viewer = new BaseTypedIdTreeViewer(cont3col, SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);

        // The set of element kinds is derived from the parameter table kind; it limits which nodes
        // the content provider shows.
        Set<ElementKind> filter = ElementKindUtil.getShownTypesTO(ElementKind.PARAMETER_TABLE);
        viewer.setLabelProvider(new PMBrowserTreeLabelProvider());
        viewer.setComparator(new BrowserViewComparator());
        viewer.setContentProvider(new BrowserWorkbenchAdapterContentProvider(filter, false));
        // The tree starts at the workspace root, so all projects are browsed.
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        viewer.addSelectionChangedListener(createSelectionChangedListener());
        viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);
        setControl(parent);
        viewer.getTree().pack();
        // The page starts incomplete; only a selection change that passes both checks can complete
        // it, so finishing with nothing selected is blocked.
        setPageComplete(false);
    }

    @Override
    protected String checkContained(ParameterTableTO element) {
        // Containment is decided by the editor, so the same table cannot be inserted twice.
        if (editor.contains(element)) {
            return "ParameterTable(s) already inserted!";
        }
        return null;
    }

    @Override
    protected String checkType(Object element) {
        if (!(element instanceof ParameterTableTO)) {
            return "Please select ParameterTable(s) only!";
        }
        return null;
    }
}
