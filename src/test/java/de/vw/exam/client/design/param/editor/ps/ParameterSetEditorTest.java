/*
 * Tests the parameter set editor against the server connection from EditorTestSupport. Every
 * editor is opened through open() on the one shell of the test, which records it so that close()
 * can dispose it along with the shell. A test that disposes an editor itself must remove it from
 * that list. rows() flattens the tree into strings, so the expectations for the whole tree become
 * single list comparisons. Sort and width settings written by one editor are checked both in
 * EditorTestSupport.settings and in a second editor opened on the same set.
 */
package de.vw.exam.client.design.param.editor.ps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.editor.findreplace.FindResult;
import de.vw.exam.client.common.editor.findreplace.FindStart;
import de.vw.exam.client.design.param.editor.EditorTestSupport;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.base.ParameterTableTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Parameter Set editor on the server stand-in: tree, sorting, editing, saving, find/replace, adding. */
class ParameterSetEditorTest {

    /**
     * Used to look up model elements by full name when the tests add containers, parameters and
     * tables.
     */
    private ExamServer server;

    private Shell shell;

    /**
     * Every editor opened during a test, so that close() still disposes it when an assertion fails
     * midway.
     */
    private final List<ParameterSetEditor> editors = new ArrayList<>();

    @BeforeEach
    void connect() {
        // Runs before each test, so every test gets its own shell and its own server reference.
        server = EditorTestSupport.connect();
        shell = new Shell();
    }

    @AfterEach
    void close() {
        // Editors are disposed before the shell that holds their widgets.
        editors.forEach(ParameterSetEditor::dispose);
        shell.dispose();
    }

    private ParameterSetEditor open(String fullname) throws Exception {
        // The editor is created with this test's shell as its parent.
        ParameterSetEditor editor = EditorTestSupport.openSet(shell, fullname);
        editors.add(editor);
        return editor;
    }

    @Test
    void aSetShowsItsContainerInstancesWithTheirValuesNamedAndIconedFromTheContext() throws Exception {
        ParameterSetEditor editor = open("Demo.sets.CityDrive");

        assertEquals("CityDrive", editor.getPartName());
        // Rows read "container [name=value, ...]", as built by rows(). The default order puts
        // Engine before Environment.
        assertEquals(List.of("Engine [speed=50, mode=eco]", "Environment [temperature=18.5]"), rows(editor));
        assertNotNull(editor.getTreeViewer().getTree().getItem(0).getImage());
        assertFalse(editor.isDirty(), "showing is no edit");
    }

    @Test
    void aHeaderClickTurnsTheOrderAndTheSettingsKeepItAndTheWidths() throws Exception {
        ParameterSetEditor editor = open("Demo.sets.CityDrive");
        TreeColumn name = editor.getTreeViewer().getTree().getColumn(0);

        // A Selection event on the name column acts as a header click. As the assertions below
        // show, it turns the order to descending.
        name.notifyListeners(SWT.Selection, new Event());
        name.setWidth(120);

        assertEquals(List.of("Environment [temperature=18.5]", "Engine [speed=50, mode=eco]"), rows(editor));
        // The section and key strings must match the keys the editor writes, or the lookups find
        // nothing.
        IDialogSettings settings = EditorTestSupport.settings.getSection("de.exam.paramterset.editor.propertySection");
        assertEquals(SWT.DOWN, settings.getInt("de.exam.paramterset.editor.treeSortDirection"));
        assertEquals(120, settings.getInt("de.exam.paramterset.editor.nameColumnWidth"));
        // A second editor on the same set reads the stored direction back, so its first row is
        // already Environment.
        ParameterSetEditor again = open("Demo.sets.CityDrive");
        assertEquals("Environment", again.getTreeViewer().getTree().getItem(0).getText());
        assertEquals(SWT.DOWN, again.getTreeViewer().getTree().getSortDirection());
    }

    @Test
    void anEditedValueIsSavedAndReopensAndASetLockedByAnotherSessionIsNotEditable() throws Exception {
        ParameterSetEditor editor = open("Demo.sets.CityDrive");
        // The first value of the first container instance, which the tree shows as speed=50.
        PMParameterValueTO speed = editor.getParameterSet().getParameterContainerInstances().get(0).getParameterValues().get(0);

        // Column 1 is the value column. editElement opens its cell editor, so setValue and
        // applyEditorValue act as typing a value and committing it.
        editor.getTreeViewer().editElement(speed, 1);
        editor.getActiveCellEditor().setValue("65");
        editor.getTreeViewer().applyEditorValue();
        assertTrue(editor.isDirty());
        editor.doSave(null);

        assertFalse(editor.isDirty());
        // The editor is disposed and removed from the list so that close() does not dispose it a
        // second time. The reopen then shows the value saved on the server.
        editor.dispose();
        editors.remove(editor);
        assertEquals("Engine [speed=65, mode=eco]", rows(open("Demo.sets.CityDrive")).get(0));

        ParameterSetEditor winter = open("Demo.sets.WinterDrive");
        // WinterDrive is expected to open read-only, so editElement on it must leave no cell
        // editor active.
        assertFalse(winter.isWritable());
        winter.getTreeViewer().editElement(winter.getParameterSet().getParameterContainerInstances().get(0)
                .getParameterValues().get(0), 1);
        assertFalse(winter.getTreeViewer().isCellEditorActive());
    }

    @Test
    void findGoesDownTheValuesReplaceChangesTheSelectedOneAndReplaceAllEvery() throws Exception {
        ParameterSetEditor editor = open("Demo.sets.CityDrive");

        // Searching from the top, "5" first matches speed=50.
        assertEquals(FindResult.FOUND_NEXT, editor.find("5", FindStart.START_FROM_TOP));
        assertEquals("speed", selectedName(editor));
        // The 5 in the selected value becomes 7, so speed is now 70, and the selection moves on to
        // the next match, temperature=18.5.
        assertEquals(FindResult.FOUND_NEXT, editor.replace("5", "7", FindStart.START_FROM_SELECTION));
        assertEquals("temperature", selectedName(editor), "the next match");
        // Nothing below temperature contains a 5, so the search reports the bottom.
        assertEquals(FindResult.REACHED_BOTTOM, editor.find("5", FindStart.START_FROM_SELECTION));

        // The pattern is taken as a regular expression. Every digit becomes 1, so 70 becomes 11
        // and 18.5 becomes 11.1, while the dot and eco stay as they are.
        assertEquals(FindResult.REACHED_BOTTOM_AFTER_REPLACE, editor.replaceAll("[0-9]", "1"));
        assertEquals(List.of("Engine [speed=11, mode=eco]", "Environment [temperature=11.1]"), rows(editor));
        assertTrue(editor.isDirty());
    }

    @Test
    void addedContainersAndTablesBecomeInstancesAndAddedParametersGetTheirDefaults() throws Exception {
        ParameterSetEditor editor = open("Demo.sets.CityDrive");
        // Dropping the Environment instance lets the container be added again, and it lands at
        // index 1.
        editor.getParameterSet().getParameterContainerInstances().remove(1);

        editor.addExistingParameterContainers(List.of(container("Demo.parameters.Environment")));
        // The selected instance is the one that addExistingParameters gives the road parameter to.
        editor.getTreeViewer().setSelection(new StructuredSelection(
                editor.getParameterSet().getParameterContainerInstances().get(1)));
        editor.addExistingParameters(List.of((ParameterTO) server.modeler()
                .findByFullname("Demo.parameters.Environment.road")), true);
        editor.addExistingParameterTables(List.of((ParameterTableTO) server.modeler().findByFullname("Demo.tables.DriveTable")));
        editor.getTreeViewer().expandAll();

        // The tree orders rows by name while the model keeps insertion order, so DriveTable shows
        // first here but sits at index 2 below. The re-added Environment shows only road, with its
        // default value.
        assertEquals(List.of("DriveTable []", "Engine [speed=50, mode=eco]", "Environment [road='dry']"), rows(editor));
        PMParameterContainerInstanceTO table = editor.getParameterSet().getParameterContainerInstances().get(2);
        // An added table becomes a container instance whose container id is the table's own id.
        assertEquals(server.modeler().findByFullname("Demo.tables.DriveTable").getId(), table.getParameterContainerId());
        assertTrue(editor.contains(container("Demo.parameters.Environment")));
        assertTrue(editor.isDirty());
    }

    private ParameterContainerTO container(String fullname) throws Exception {
        return (ParameterContainerTO) server.modeler().findByFullname(fullname);
    }

    /** Each top row as "name [value name=value, ...]", in the tree's order. */
    static List<String> rows(ParameterSetEditor editor) {
        List<String> rows = new ArrayList<>();
        for (TreeItem item : editor.getTreeViewer().getTree().getItems()) {
            List<String> values = new ArrayList<>();
            for (TreeItem value : item.getItems()) {
                values.add(value.getText(0) + "=" + value.getText(1));
            }
            rows.add(item.getText(0) + " " + values);
        }
        return rows;
    }

    private static String selectedName(ParameterSetEditor editor) {
        // Reads column 0 of the first selected item. Throws ArrayIndexOutOfBoundsException when
        // nothing is selected.
        return editor.getTreeViewer().getTree().getSelection()[0].getText(0);
    }
}
