/*
 * Opens the Parameter Manager editor on sets and a test flow of the Demo model in a bare shell.
 * The tests check what it shows (tabs, rows, columns, value colours, lock icons), header sorting,
 * find and replace, saving, soft locks and grouping by package. Each test opens editors through
 * the private open, which records them so that the after-each step disposes every editor still
 * open and then the shell. Assertions on stored data ask the server's modeler, param and softlock
 * services directly.
 */
package de.vw.exam.client.design.param.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import de.vw.exam.client.common.editor.findreplace.FindResult;
import de.vw.exam.client.common.editor.findreplace.FindStart;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.param.provider.PMParameterSetLabelProvider;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Parameter Manager editor on the server stand-in: what it shows, sorting, find/replace, save, locks. */
class ParametermanagerEditorTest {

    private ExamServer server;

    private Shell shell;

    /**
     * Editors still open at the end of a test; a test that disposes one itself must remove it, or
     * it would be disposed twice.
     */
    private final List<ParametermanagerEditor> editors = new ArrayList<>();

    @BeforeEach
    void connect() {
        server = EditorTestSupport.connect();
        shell = new Shell();
    }

    @AfterEach
    void close() {
        editors.forEach(ParametermanagerEditor::dispose);
        shell.dispose();
    }

    private ParametermanagerEditor open(String fullname) throws Exception {
        ParametermanagerEditor editor = EditorTestSupport.open(shell, fullname);
        editors.add(editor);
        return editor;
    }

    @Test
    void aSetShowsATabPerContainerARowPerSetAColumnPerParameterAndItsValuesColours() throws Exception {
        ParametermanagerEditor editor = open("Demo.sets.HighwayDrive");

        assertEquals("HighwayDrive", editor.getPartName());
        assertEquals(List.of("Engine", "Environment"), texts(editor.getAllTabItems()));
        PMCTabItem engine = editor.getAllTabItems().get(0);
        assertEquals(List.of("HighwayDrive"), names(engine.getParameterSetContents()));
        // Column 0 is the set name, so the parameter columns start at index 1 in the label
        // provider calls below.
        assertEquals(List.of("Parameter Set", "speed", "mode"), columns(engine));

        PMParameterSetLabelProvider labels = (PMParameterSetLabelProvider) engine.getStructureViewer().getLabelProvider();
        PMParameterSetContentTO set = engine.getParameterSetContents().get(0);
        assertEquals("130", labels.getColumnText(set, 1));
        // Brown marks a value the set holds itself even though one is inherited; grey marks a
        // value it only inherits.
        assertEquals(ColorHelper.get("COLOR_BROWN"), labels.getBackground(set, 1), "own value over an inherited one");
        assertEquals("eco", labels.getColumnText(set, 2));
        assertEquals(ColorHelper.get("COLOR_GREY"), labels.getBackground(set, 2), "inherited value");
    }

    @Test
    void aTestFlowShowsItsSetsAndASetLockedByAnotherSessionWithTheLock() throws Exception {
        ParametermanagerEditor editor = open("Demo.flows.DriveTest");

        PMCTabItem engine = editor.getTabItem((de.vw.exam.shared.ws1.base.ParameterContainerTO) server.modeler()
                .findByFullname("Demo.parameters.Engine"));
        assertEquals(List.of("CityDrive", "WinterDrive"), names(engine.getParameterSetContents()));
        PMParameterSetLabelProvider labels = (PMParameterSetLabelProvider) engine.getStructureViewer().getLabelProvider();
        // The second row, WinterDrive, is locked by another session and gets the lock icon; the
        // first row keeps the plain set icon.
        assertSame(ImageHelper.getImage(ImageConstants.LOCKED), labels.getColumnImage(engine.getParameterSetContents().get(1), 0));
        assertSame(ImageHelper.getImage(ImageConstants.PARAMETER_SET), labels.getColumnImage(engine.getParameterSetContents().get(0), 0));
        // A locked set inside a flow does not make the flow's editor read-only.
        assertTrue(editor.isWritable());
    }

    @Test
    void clickingAHeaderSortsTheRowsAlsoByAColumnAddedLater() throws Exception {
        ParametermanagerEditor editor = open("Demo.flows.DriveTest");
        PMCTabItem engine = editor.getAllTabItems().get(0);
        PMParameterTO rpm = server.param().getParameters(List.of(server.modeler().findByFullname("Demo.parameters.Engine.rpm").getId())).get(0);
        // The parameter has to be in the element's context before the tab can make a column for
        // it.
        editor.getLinkedElement().getContext().add(rpm);
        assertTrue(engine.addNewColumn(rpm));
        // A parameter that already has a column gets no second one, and false says so.
        assertFalse(engine.addNewColumn(rpm), "a column once");
        List<PMParameterSetContentTO> sets = engine.getParameterSetContents();
        // Before sorting, row 0 is CityDrive with "[9, 9]" and row 1 is WinterDrive with "[1, 2]".
        DataAccessor.getOrCreateParameterValue(engine.getPMParameterContainer(), sets.get(0), rpm).setValue(
                TypedIdUtil.convertToExamExpressionTO(NameUtil.createSimpleStringTO("[9, 9]")));
        DataAccessor.getOrCreateParameterValue(engine.getPMParameterContainer(), sets.get(1), rpm).setValue(
                TypedIdUtil.convertToExamExpressionTO(NameUtil.createSimpleStringTO("[1, 2]")));

        TreeColumn rpmColumn = engine.getStructureViewer().getTree().getColumn(3);
        // A Selection event on a tree column is a header click. The sort is by the column's text,
        // ascending first: "[1, 2]" < "[9, 9]" puts WinterDrive first.
        rpmColumn.notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("WinterDrive", "CityDrive"), names(engine.getParameterSetContents()));
        assertSame(rpmColumn, engine.getStructureViewer().getTree().getSortColumn());
        // A second click on the same column reverses the order, so "[9, 9]" (CityDrive) is back on
        // top.
        rpmColumn.notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("CityDrive", "WinterDrive"), names(engine.getParameterSetContents()), "again: descending");
    }

    @Test
    void aValueOfAnUnknownParameterGetsNoColumnAndARowWithoutTextStillSorts() throws Exception {
        ParametermanagerEditor editor = open("Demo.sets.HighwayDrive");
        PMCTabItem engine = editor.getAllTabItems().get(0);
        // The data of column 1 is its parameter; taking it out of the context's pool leaves its
        // values without a known parameter.
        editor.getLinkedElement().getContext().getContainedElementsPool().remove(engine.getStructureViewer().getTree().getColumn(1).getData());
        // A tab built anew over the same container makes columns only for parameters still in the
        // context.
        assertEquals(List.of("Parameter Set", "mode"), columns(new PMCTabItem(editor.getTabFolder(), engine.getPMParameterContainer(), editor, null)));

        TreeViewer viewer = new TreeViewer(shell);
        ITableLabelProvider labels = mock(ITableLabelProvider.class);
        // Only "b" has text; the mock answers with no text for "a".
        when(labels.getColumnText("b", 0)).thenReturn("b");
        viewer.setLabelProvider(labels);
        // Missing text compares as an empty string, so "a" sorts before "b".
        assertTrue(new ParameterSetComparator().compare(viewer, "a", "b") < 0, "no text sorts as empty");
    }

    @Test
    void findGoesDownTheSelectedTabsValuesAndReplaceAllChangesThem() throws Exception {
        ParametermanagerEditor editor = open("Demo.flows.DriveTest");
        PMCTabItem engine = editor.getAllTabItems().get(0);

        // An empty search string does nothing at all.
        assertEquals(FindResult.NOTHING_DONE, editor.find("", FindStart.START_FROM_TOP));
        assertEquals(FindResult.FOUND_NEXT, editor.find("5", FindStart.START_FROM_TOP));
        assertEquals(List.of("CityDrive"), names(engine.getSelected()));
        assertEquals("50", DataAccessor.getValue(engine.getSelectedValue()).getDisplayText());
        // Searching on from the selected value finds no further "5" and reports the bottom;
        // finding alone leaves the editor clean.
        assertEquals(FindResult.REACHED_BOTTOM, editor.find("5", FindStart.START_FROM_SELECTION));
        assertFalse(editor.isDirty());

        // Starting from the top, replace only moves to the first match; replacing begins from a
        // selection.
        assertEquals(FindResult.FOUND_NEXT, editor.replace("5", "6", FindStart.START_FROM_TOP), "from the top only finds");
        // The selected "50" becomes "60", and the search goes on to the bottom without a further
        // match.
        assertEquals(FindResult.REACHED_BOTTOM, editor.replace("5", "6", FindStart.START_FROM_SELECTION));
        assertEquals("60", DataAccessor.getValue(engine.getSelectedValue()).getDisplayText());
        assertTrue(editor.isDirty());

        // The search text acts as a regular expression matched per digit, so a two-digit value
        // such as "60" becomes "77".
        assertEquals(FindResult.REACHED_BOTTOM_AFTER_REPLACE, editor.replaceAll("[0-9]", "7"));
        assertEquals("77", engine.getStructureViewer().getTree().getItem(0).getText(1));
        editor.replaceAll("eco", "sport");
        // A value that refers to another element is not replaced, even though its text matches.
        assertEquals("eco", engine.getStructureViewer().getTree().getItem(0).getText(2), "a reference stays");
    }

    @Test
    void saveKeepsValuesAndNamesOnTheServerAndReloads() throws Exception {
        ParametermanagerEditor editor = open("Demo.sets.HighwayDrive");
        PMLoadedParameterSetTO set = (PMLoadedParameterSetTO) editor.getLinkedElement().getParameterSets().get(0);
        PMCTabItem engine = editor.getAllTabItems().get(0);
        // The first value of the Engine container is set to "140", and the set is renamed below.
        DataAccessor.setValue(DataAccessor.getValues(engine.getPMParameterContainer(), set).get(0),
                TypedIdUtil.convertToExamExpressionTO(NameUtil.createSimpleStringTO("140")));
        DataAccessor.setNameTO(set, NameUtil.createSimpleNameTO("FastDrive"));
        // Editing through DataAccessor does not mark the editor dirty by itself, so the test marks
        // it.
        editor.setDirty();

        // A null progress monitor is accepted.
        editor.doSave(null);

        assertFalse(editor.isDirty());
        assertEquals("FastDrive", editor.getPartName());
        assertEquals("140", editor.getAllTabItems().get(0).getStructureViewer().getTree().getItem(0).getText(1));
        // Loading the set again from the server shows that both the name and the value were
        // stored.
        PMParameterManagedElementCTO saved = (PMParameterManagedElementCTO) server.param()
                .loadParameterManagedElement(set.getId()).getContextResident();
        PMLoadedParameterSetTO reloaded = (PMLoadedParameterSetTO) saved.getParameterSets().get(0);
        assertEquals("FastDrive", reloaded.getName().getDisplayText());
        assertEquals("140", reloaded.getParameterContainerInstances().get(0).getParameterValues().get(0).getValue().getDisplayText());
    }

    @Test
    void withoutAServerASaveKeepsTheChanges() throws Exception {
        ParametermanagerEditor editor = open("Demo.sets.HighwayDrive");
        editor.setDirty();
        // The shared repository loses its server; the next test's connect connects it again.
        ExamServerRepo.INSTANCE.disconnect();

        editor.doSave(null);

        // When the save fails for lack of a server, the editor stays dirty, so the changes are not
        // lost.
        assertTrue(editor.isDirty());
    }

    @Test
    void anOpenEditorLocksItsSetsUntilItClosesAndASetLockedByAnotherSessionIsReadOnly() throws Exception {
        ParametermanagerEditor editor = open("Demo.sets.HighwayDrive");
        LockedObjectTO highway = (LockedObjectTO) server.modeler().findByFullname("Demo.sets.HighwayDrive");
        // Opening the editor takes a soft lock for this session.
        assertNotNull(server.softlock().isLocked(highway).getLockedByThisSessionUntil());
        editor.dispose();
        // Already disposed here, so the after-each step must not dispose it again.
        editors.remove(editor);
        assertNull(server.softlock().isLocked(highway).getLockedByThisSessionUntil());

        ParametermanagerEditor winter = open("Demo.sets.WinterDrive");
        // A set locked by another session opens read-only, and the lock names that session's user.
        assertFalse(winter.isWritable());
        assertEquals(List.of("anna"), server.softlock().isLocked(winter.getLinkedElement()).getLockedBy());
    }

    @Test
    void groupingByPackageShowsThePackagesAboveTheSets() throws Exception {
        ParametermanagerEditor editor = open("Demo.flows.DriveTest");
        PMCTabItem engine = editor.getAllTabItems().get(0);
        // Grouping is off until it is toggled.
        assertFalse(editor.groupByPackage(), "the preference's default");

        editor.toggleGroupByPackage();

        TreeItem pkg = engine.getStructureViewer().getTree().getItem(0);
        // With grouping on, the top tree item is the package, and both sets sit below it.
        assertEquals("Demo.sets", pkg.getData());
        assertEquals(2, pkg.getItemCount());
        // Grouping changes the tree only; the tab's list of sets keeps its order.
        assertEquals(List.of("CityDrive", "WinterDrive"), names(engine.getParameterSetContents()));
        editor.toggleGroupByPackage();
        // Toggling again puts the sets back at the top level.
        assertTrue(engine.getStructureViewer().getTree().getItem(0).getData() instanceof PMParameterSetContentTO);
    }

    private static List<String> texts(List<PMCTabItem> items) {
        List<String> texts = new ArrayList<>();
        items.forEach(i -> texts.add(i.getText()));
        return texts;
    }

    private static List<String> names(List<PMParameterSetContentTO> sets) {
        List<String> names = new ArrayList<>();
        // Row names as the editor displays them.
        sets.forEach(s -> names.add(DataAccessor.getDisplayName(s)));
        return names;
    }

    private static List<String> columns(PMCTabItem item) {
        List<String> columns = new ArrayList<>();
        for (TreeColumn column : item.getStructureViewer().getTree().getColumns()) {
            columns.add(column.getText());
        }
        return columns;
    }
}
