/*
 * Checks the add-parameters and add-tables wizard pages against a Parameter Set editor opened on
 * the CityDrive seed set. Each test gets a fresh connection, shell and editor from open, and close
 * disposes the editor before its shell. The parameters page builds its tree from the instance
 * selected in the editor's tree when createControl runs, so each test sets that selection first.
 */
package de.vw.exam.client.design.param.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.design.param.editor.EditorTestSupport;
import de.vw.exam.client.design.param.editor.ps.ParameterSetEditor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterTableTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The pages of the Parameter Set editor's add wizards: what they offer and which selections they take. */
class AddWizardPagesTest {

    private ExamServer server;

    private Shell shell;

    private ParameterSetEditor editor;

    @BeforeEach
    void open() throws Exception {
        server = EditorTestSupport.connect();
        shell = new Shell();
        editor = EditorTestSupport.openSet(shell, "Demo.sets.CityDrive");
    }

    @AfterEach
    void close() {
        editor.dispose();
        shell.dispose();
    }

    @Test
    void theParametersPageOffersTheSelectedInstancesParametersAndRefusesThoseInIt() throws Exception {
        // Selects the set's second container instance, whose parameters the page should offer.
        editor.getTreeViewer().setSelection(new StructuredSelection(editor.getParameterSet().getParameterContainerInstances().get(1)));
        AddParametersWizardPage page = new AddParametersWizardPage(editor);
        page.createControl(shell);

        List<String> offered = new ArrayList<>();
        for (TreeItem item : page.viewer.getTree().getItems()) {
            offered.add(item.getText());
        }
        assertEquals(List.of("temperature", "road"), offered);
        // "temperature" is already in the set, so choosing it gives an error message and leaves
        // the page incomplete.
        page.viewer.setSelection(new StructuredSelection(page.viewer.getTree().getItem(0).getData()));
        assertEquals("Parameter(s) already inserted!", page.getErrorMessage());
        assertFalse(page.isPageComplete());
        // Choosing "road" clears the error, completes the page and makes getSelected return it.
        page.viewer.setSelection(new StructuredSelection(page.viewer.getTree().getItem(1).getData()));
        assertNull(page.getErrorMessage());
        assertTrue(page.isPageComplete());
        assertEquals("road", page.getSelected().get(0).getName().getDisplayText());
    }

    @Test
    void theParametersPageKeepsASelectedClassAsItsRootWhenRefreshed() throws Exception {
        // Selects the first container instance, for which the page is expected to show the class
        // Engine as its root.
        editor.getTreeViewer().setSelection(new StructuredSelection(editor.getParameterSet().getParameterContainerInstances().get(0)));
        AddParametersWizardPage page = new AddParametersWizardPage(editor);
        page.createControl(shell);

        // After a refresh and expanding two levels, Engine must still be the single root with four
        // children.
        page.viewer.refresh();
        page.viewer.expandToLevel(2);
        assertEquals(1, page.viewer.getTree().getItemCount());
        assertEquals("Engine", page.viewer.getTree().getItem(0).getText());
        assertEquals(4, page.viewer.getTree().getItem(0).getItemCount());
    }

    @Test
    void theTablesPageTakesParameterTablesOnly() throws Exception {
        AddParameterTablesWizardPage page = new AddParameterTablesWizardPage(editor);
        ModelElementTO table = server.modeler().findByFullname("Demo.tables.DriveTable");

        // null means accepted: the table has the right type and is not yet in the set.
        assertNull(page.checkType(table));
        assertNull(page.checkContained((ParameterTableTO) table));
        // A parameter class is refused with this message.
        assertEquals("Please select ParameterTable(s) only!", page.checkType(server.modeler().findByFullname("Demo.parameters.Engine")));
    }
}
