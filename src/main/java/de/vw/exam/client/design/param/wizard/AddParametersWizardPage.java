/*
 * Builds a multi-select tree of parameters from the parameter container currently selected in the
 * editor, and checks every selection through the base class listener. Only ParameterTO items that
 * the editor does not already contain complete the page. The tree's content depends on the
 * container kind: a parameter class uses an inheritance-aware provider, and a parameter group uses
 * a group provider.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.param.editor.IParamBaseEditor;
import de.vw.exam.client.design.param.provider.PMBrowserTreeLabelProvider;
import de.vw.exam.client.design.param.provider.ParameterClassInheritanceContentProvider;
import de.vw.exam.client.design.param.provider.ParameterGroupContentProvider;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

public class AddParametersWizardPage extends AbstractAddWizardPage<ParameterTO> {
    protected IParamBaseEditor editor;

    public AddParametersWizardPage(IParamBaseEditor editor) {
        super("Add Parameters");
        this.editor = editor;
    }

    @Override
    protected void createPageContent(Composite parent) {
        Composite cont3col = createBaseComposite(parent);
        CLabel label = new CLabel(cont3col, SWT.NONE);
        label.setText("Parameters to insert:");
        // The label spans two of the three columns, and the tree below also spans two, so both
        // line up.
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 2, 1));

        viewer = new BaseTypedIdTreeViewer(cont3col, SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);

        viewer.setLabelProvider(new PMBrowserTreeLabelProvider());

        PMParameterContainerTO pc = editor.getSelectedParameterContainer();
        // With no selected container, the tree gets a workbench content provider and a null input
        // and stays empty, so the page can never become complete.
        if (pc == null) {
            viewer.setContentProvider(new BaseWorkbenchContentProvider());
            viewer.setInput(null);
        } else {
            BrowserElementTO browserElement = BrowserTOFactory.createWithName(pc);
            if (ElementKind.PARAMETER_CLASS.equals(pc.getType())) {
                ParameterClassInheritanceContentProvider provider = new ParameterClassInheritanceContentProvider();
                // The class provider also receives the browser element directly, in addition to
                // the viewer input set below.
                provider.setInput(browserElement);
                viewer.setContentProvider(provider);
            } else if (ElementKind.PARAMETER_GROUP.equals(pc.getType())) {
                ParameterGroupContentProvider provider = new ParameterGroupContentProvider();
                viewer.setContentProvider(provider);
            }
            // Both container kinds use the same input: a browser element built from the container.
            viewer.setInput(browserElement);
        }
        viewer.addSelectionChangedListener(createSelectionChangedListener());
        viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);
        setControl(parent);
        // Incomplete until a selection passes checkType and checkContained for every item.
        setPageComplete(false);
        viewer.getTree().pack();
    }

    @Override
    protected String checkType(Object element) {
        if (!(element instanceof ParameterTO)) {
            return "Please select Parameter(s) only!";
        }
        return null;
    }

    @Override
    protected String checkContained(ParameterTO element) {
        if (editor.contains(element)) {
            return "Parameter(s) already inserted!";
        }
        return null;
    }
}
