/*
 * Extends the parent-selection page for ParameterSets with a second, reorderable list of
 * ComposableTestFlows to parameterize. createPageContent first builds the inherited parent list
 * and then adds the test-flow list. That list's selection dialog uses a validator that accepts
 * only non-empty selections made up entirely of ComposableTestFlowTO. Every add or remove on the
 * test-flow list calls modifyText(null) on this page. Lists passed to the constructor preselect
 * entries once the content is built, and getComposableTestFlows reads the test-flow list back for
 * the wizard.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.controls.ElementListFieldEditor;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.common.wizards.page.MultipleInheritanceWizardPage;
import de.vw.exam.client.design.param.internal.ParamPlugin;
import de.vw.exam.shared.ws1.base.ComposableTestFlowTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * {@link MultipleInheritanceWizardPage} extended by ParameterSet specific data.
 * In addition to the {@link ParameterSetTO} parents you can also select {@link ComposableTestFlowTO}s.
 * 
 */
public class ParameterSetInheritanceWizardPage extends MultipleInheritanceWizardPage<ParameterSetTO> {

    /**
     * Created in createPageContent and null before that, a case getComposableTestFlows checks for.
     */
    private ElementListFieldEditor<ComposableTestFlowTO> testflowList;
    /**
     * Optional; null means no test flows are preselected.
     */
    private List<ComposableTestFlowTO> initTestFlows;
    /**
     * Optional; null means no parent sets are preselected.
     */
    private List<ParameterSetTO> initParameterSets;
    
    public ParameterSetInheritanceWizardPage(List<ComposableTestFlowTO> initTestFlows, 
            List<ParameterSetTO> initParameterSets) {
        // Parent selection is limited to the kinds that getShownTypesTO(PARAMETER_SET) returns;
        // the two strings are this page's selection messages.
        super("Parent ParameterSets", ElementKindUtil
                .getShownTypesTO(ElementKind.PARAMETER_SET),
                "Please select a ParameterSet.", "Please select only ParameterSets.");
        this.initTestFlows = initTestFlows;
        this.initParameterSets = initParameterSets;
    }

    @Override
    protected void createPageContent(Composite grid) {
        // Called first so the inherited controls, including parentList used at the end of this
        // method, exist before the test-flow list is added to the same grid.
        super.createPageContent(grid);

        testflowList = new ElementListFieldEditor<ComposableTestFlowTO>("", 
                "ComposableTestFlows\nto parameterize", grid, false, false) {

            @Override
            protected List<ComposableTestFlowTO> selectElements() {
                ISelectionStatusValidator validator = new ISelectionStatusValidator() {

                    @Override
                    public IStatus validate(Object[] selection) {
                        // Example: a single ComposableTestFlowTO passes; a flow plus a
                        // ParameterSetTO fails at the second entry with the "only" message; a null
                        // or empty array gets the "select a" message.
                        if (selection != null && selection.length > 0) {
                            for (Object o : selection) {
                                if (!(o instanceof ComposableTestFlowTO)) {
                                    return new Status(IStatus.ERROR, ParamPlugin.getDefault()
                                            .getSymbolicName(),
                                            "Please select only composable TestSequences, "
                                                    + "TestCases, AdminCases or TestActivities.");
                                }
                            }
                            return Status.OK_STATUS;
                        }
                        return new Status(IStatus.ERROR, ParamPlugin.getDefault()
                                .getSymbolicName(),
                                "Please select a composable TestSequence, TestCase, "
                                        + "AdminCase or TestActivity.");
                    }
                };
                // Built from the runtime class name, giving
                // ParameterSetInheritanceWizardPageTestFlow for this class and a different key for
                // a subclass; the dialog factory receives it as the persistence key.
                String persistenceKey = ParameterSetInheritanceWizardPage.this.getClass().getSimpleName()
                        + "TestFlow";
                ElementTreeSelectionDialog browser = DialogFactory
                        .createElementTreeSelectionDialog(
                                ParameterSetInheritanceWizardPage.this.getShell(), 
                                validator, ElementKindUtil
                                .getShownTypesTO(ElementKindUtil.TEST_FLOW_KINDS),
                                true, persistenceKey);
                browser.setExcludeProjectIfUnambiguous(true);
                browser.setTitle("Select TestCases, TestSequences, AdminCases, TestActivity " 
                        + "to parameterize.");
                int button = browser.open();
                // Cancelling or closing the dialog returns null rather than an empty list.
                if (button == Window.OK) {
                    return getSelectedElements(browser);
                }
                return null;
            }

            @Override
            protected void elementsAdded(List<ComposableTestFlowTO> addedObjects) {
                super.elementsAdded(addedObjects);
                // Informs the page of the change through its modifyText handler, passing null
                // because no text event is involved; removals do the same.
                ParameterSetInheritanceWizardPage.this.modifyText(null);
            }

            @Override
            protected void elementsRemoved(List<ComposableTestFlowTO> removedObjects) {
                super.elementsRemoved(removedObjects);
                ParameterSetInheritanceWizardPage.this.modifyText(null);
            }

        };
        // Up and down buttons are shown so the user can reorder the chosen test flows.
        testflowList.getUpButton().setVisible(true);
        testflowList.getDownButton().setVisible(true);

        // Preselection needs the list created above; a null initial list skips it.
        if (initTestFlows != null) {
            testflowList.initSelection(initTestFlows, true);
        }
        
        if (initParameterSets != null) {
            // parentList is inherited and exists because super.createPageContent ran at the start.
            parentList.initSelection(initParameterSets, true);
        }
    }

    /**
     * @return the elements selected through the {@link ElementListFieldEditor}
     */
    public List<ComposableTestFlowTO> getComposableTestFlows() {
        // Before createPageContent the list does not exist, so an immutable empty list is returned
        // and NewParameterSetWizard.createElement adds no flow ids.
        if (testflowList != null) {
            return testflowList.getObjectList();
        }
        return Collections.emptyList();
    }

}
