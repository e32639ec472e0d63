/*
 * Exercises a tab's drag source and its ParamMngrDropTargetAdapter with hand-built SWT events. The
 * drag test calls the tree's first drag listener directly and reads the text it writes. Drop tests
 * hand the tab's first drop listener either tab-separated text or a LocalSelectionTransfer
 * selection of browser elements. Dropped text must begin with "Parameter Set" followed by the
 * tab's column names in order. Each later row names a set, and names not matched to a shown set
 * become new sets. Refusals are checked through the static MessageDialog.openError mock, and
 * value() reads back one cell of a set.
 */
package de.vw.exam.client.design.param.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.when;

import de.vw.exam.client.design.param.dialog.PackageDialog;
import de.vw.exam.client.design.param.editor.EditorTestSupport;
import de.vw.exam.client.design.param.editor.PMCTabItem;
import de.vw.exam.client.design.param.editor.PMEditorFixture;
import de.vw.exam.client.design.param.preference.ParamPreferenceConstants;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;
import org.mockito.MockedConstruction;

/** Dragging sets out of a tab as text and dropping text and browser elements onto it. */
class ParamMngrDnDTest extends PMEditorFixture {

    /**
     * Header for the Engine tab: the set column followed by speed and mode, separated by tabs and
     * ended by a line feed.
     */
    private static final String HEADER = "Parameter Set\tspeed\tmode\n";

    @Test
    void setsAreDraggedAsAHeaderAndARowPerSetWithACellForEveryColumn() throws Exception {
        open("Demo.sets.CityDrive");
        PMCTabItem engine = tab("Engine");
        List<PMParameterValueTO> city = DataAccessor.getValues(engine.getPMParameterContainer(), set("CityDrive"));
        // The list DataAccessor returns is live, so removing CityDrive's first value leaves its
        // speed cell empty in the dragged text.
        city.remove(0);
        select("CityDrive", "HighwayDrive");

        DragSourceEvent event = event(DragSourceEvent.class, engine);
        ((DragSource) engine.getControl().getData(DND.DRAG_SOURCE_KEY)).getDragListeners()[0].dragSetData(event);
        // mode is written in its database text form and is expected to be the same for both sets.
        String mode = NameUtil.getDatabaseText(city.get(0).getValue());
        // Rows start with the set's fullname, and an absent value leaves an empty cell between the
        // tabs.
        assertEquals("Parameter Set\tspeed\tmode\nDemo.sets.CityDrive\t\t" + mode + "\nDemo.sets.HighwayDrive\t130\t" + mode, event.data);
    }

    @Test
    void droppedTextUpdatesTheValuesAndItsUnknownRowsBecomeNewSetsOfTheParentPackage() throws Exception {
        open("Demo.sets.CityDrive");
        PMCTabItem engine = tab("Engine");
        // The fullname row sets speed to 55 and clears mode. RainDrive has one cell and ends with
        // CRLF and still becomes a new set. A short CityDrive does not match the shown set and
        // becomes a new set as well.
        drop(engine, HEADER + "Demo.sets.CityDrive\t55\t\nRainDrive\t77\r\nCityDrive\t5\t");

        assertEquals("55", value(engine, "CityDrive", 0));
        assertNull(value(engine, "CityDrive", 1), "the empty cell clears");
        PMCreatedParameterSetTO rain = (PMCreatedParameterSetTO) set("RainDrive");
        // New sets go into Demo.sets, the package of the opened set.
        assertEquals("Demo.sets", rain.getPackageFullname().getDisplayText());
        assertEquals("77", value(engine, "RainDrive", 0));
        // CityDrive is taken, so the new set is named CityDrive_1, and its row's 5 still reaches
        // it.
        assertEquals("5", value(engine, "CityDrive_1", 0), "a taken name gets the next free one, its values still found");
        editor.doSave(null);
        assertEquals("Demo.sets.RainDrive", element("Demo.sets.RainDrive").getFullname().getDisplayText());
    }

    @Test
    void askingForThePackageKeepsTheRowsValuesUnderTheNameTheUserGives() throws Exception {
        open("Demo.sets.CityDrive");
        preferences(ParamPreferenceConstants.RADIO_VALUE_ASK_PACKAGE, true);
        PackageTO sets = (PackageTO) element("Demo.sets");
        // Every PackageDialog built during the drop is replaced by a mock. It returns OK and
        // Demo.sets, and for the name it returns Wet plus the proposed name, which is the second
        // constructor argument.
        try (MockedConstruction<PackageDialog> dialogs = mockConstruction(PackageDialog.class, (dialog, context) -> {
            when(dialog.getReturnCode()).thenReturn(Window.OK);
            when(dialog.getDestPackage()).thenReturn(sets);
            when(dialog.getNewParSetName()).thenReturn(NameUtil.createSimpleNameTO("Wet" + ((NameTO) context.arguments().get(1)).getDisplayText()));
        })) {
            drop(tab("Engine"), HEADER + "RainDrive\t77\t\nSnowDrive\t20\t");
            assertEquals(2, dialogs.constructed().size(), "a dialog for each new set");
        }
        assertEquals("77", value(tab("Engine"), "WetRainDrive", 0));
        assertEquals("20", value(tab("Engine"), "WetSnowDrive", 0));
    }

    @Test
    void aWrongHeaderAnotherWidthOrANewNameThatIsNoPythonNameIsRefusedWithItsMessage() throws Exception {
        open("Demo.sets.CityDrive");
        PMCTabItem engine = tab("Engine");
        // The column order differs from the tab's, so the header is wrong.
        drop(engine, "Parameter Set\tmode\tspeed\nRainDrive\t1\t");
        refused(engine, ParamMngrDropTargetAdapter.WRONG_HEADER);
        // The first header cell is not "Parameter Set".
        drop(engine, "Sets\tspeed\tmode\nDemo.sets.HighwayDrive\t1\t");
        refused(engine, ParamMngrDropTargetAdapter.WRONG_HEADER);
        // One column fewer than the tab, so the widths differ.
        drop(engine, "Parameter Set\tspeed\nDemo.sets.HighwayDrive\t1");
        refused(engine, ParamMngrDropTargetAdapter.DROP_WIDTH_DIFFERENT);
        // An unknown dotted name taken as a new set's name is refused with PYTHON_CONFORM.
        drop(engine, HEADER + "Demo.sets.NewDrive\t1\t");
        refused(engine, ParamMngrDropTargetAdapter.PYTHON_CONFORM);
        // None of the refused drops changed HighwayDrive's value or added a set.
        assertEquals("130", value(engine, "HighwayDrive", 0));
        assertEquals(List.of("CityDrive", "HighwayDrive"), names());
    }

    @Test
    void rowsAppliedBeforeARefusalAreShownAndMakeTheEditorDirty() throws Exception {
        String[] drops = { "Parameter Set\tmode\tspeed\nDemo.sets.CityDrive\t60\t", HEADER + "Demo.sets.CityDrive\t60\t\nDemo.sets.NewDrive\t1\t" };
        String[] messages = { ParamMngrDropTargetAdapter.WRONG_HEADER, ParamMngrDropTargetAdapter.PYTHON_CONFORM };
        // Each case reopens the editor and drops one refused text. In both cases the tree's first
        // row shows 60 in its first value column, and the editor is dirty.
        for (int i = 0; i < 2; i++) {
            open("Demo.sets.CityDrive");
            drop(tab("Engine"), drops[i]);
            refused(tab("Engine"), messages[i]);
            assertTrue(editor.isDirty(), messages[i]);
            assertEquals("60", tab("Engine").getStructureViewer().getTree().getItem(0).getText(1), messages[i]);
        }
    }

    @Test
    void aNewSetTheServerRefusesIsReportedAndTheOtherRowsKept() throws Exception {
        open("Demo.sets.CityDrive");
        preferences(ParamPreferenceConstants.RADIO_VALUE_SUB_PACKAGE, true);
        // New sets are to go into a subpackage named HighwayDrive. A set of that name already
        // exists in Demo.sets, so the server refuses RainDrive with this message, while
        // CityDrive's 55 from the earlier row stays.
        EditorTestSupport.PREFERENCES.setValue(ParamPreferenceConstants.PREF_PACKAGE_FIELD, "HighwayDrive");
        drop(tab("Engine"), HEADER + "Demo.sets.CityDrive\t55\t\nRainDrive\t77\t");
        refused(tab("Engine"), "ParameterSet RainDrive could not be created: 'HighwayDrive' already exists in Demo.sets");
        assertEquals("55", value(tab("Engine"), "CityDrive", 0));
    }

    @Test
    void aSetLockedByAnotherSessionKeepsItsValues() throws Exception {
        open("Demo.flows.DriveTest");
        PMCTabItem environment = tab("Environment");
        // WinterDrive is locked and keeps -5.0, while CityDrive takes 2.0.
        drop(environment, "Parameter Set\ttemperature\nDemo.sets.WinterDrive\t1.0\nDemo.sets.CityDrive\t2.0");
        assertEquals("-5.0", value(environment, "WinterDrive", 0));
        assertEquals("2.0", value(environment, "CityDrive", 0));
    }

    @Test
    void setsClassesAndParametersOfTheTabsContainerAreDroppedFromTheBrowser() throws Exception {
        open("Demo.sets.HighwayDrive");
        PMCTabItem engine = tab("Engine");
        // Dropping the set being edited, a parameter of another container, or a mix of a set and a
        // class gives DROP_NONE. Another set alone gives DROP_COPY.
        assertEquals(DND.DROP_NONE, dragOver(engine, "Demo.sets.HighwayDrive"), "the edited set");
        assertEquals(DND.DROP_NONE, dragOver(engine, "Demo.parameters.Environment.road"), "another container's parameter");
        assertEquals(DND.DROP_NONE, dragOver(engine, "Demo.sets.CityDrive", "Demo.parameters.TurboEngine"), "two kinds");
        assertEquals(DND.DROP_COPY, dragOver(engine, "Demo.sets.CityDrive"));

        dropElements(engine, "Demo.sets.CityDrive");
        dropElements(engine, "Demo.parameters.Engine.rpm");
        dropElements(engine, "Demo.parameters.TurboEngine");
        // The dropped set becomes a row, rpm becomes the third Engine column, and TurboEngine
        // opens a new tab at the end.
        assertEquals(List.of("HighwayDrive", "CityDrive"), names());
        assertEquals("rpm", engine.getParametersInColumns().get(2).getName().getDisplayText());
        assertEquals(List.of("Engine", "Environment", "TurboEngine"), tabs());
    }

    private void drop(PMCTabItem tab, String text) throws Exception {
        DropTargetEvent event = event(DropTargetEvent.class, tab);
        // The text transfer type makes the adapter read event.data as a string.
        event.currentDataType = TextTransfer.getInstance().getSupportedTypes()[0];
        event.data = text;
        adapter(tab).drop(event);
    }

    private void refused(PMCTabItem tab, String message) {
        // verify with default times(1) makes sure exactly one error dialog was opened, and the
        // next line checks its shell, title and message. Clearing resets the count so the next
        // refused() starts from zero.
        statics.dialogs.verify(() -> MessageDialog.openError(any(), any(), any()));
        statics.dialogs.verify(() -> MessageDialog.openError(tab.getControl().getShell(), "Drop ParameterValues Error", message));
        statics.dialogs.clearInvocations();
        statics.dialogs.verify(() -> MessageDialog.openError(any(), any(), any()), never());
    }

    private int dragOver(PMCTabItem tab, String... fullnames) throws Exception {
        DropTargetEvent event = selection(tab, fullnames);
        // dragEnter comes before dragOver, as SWT calls them. detail starts as DROP_COPY, and the
        // adapter changes it when it refuses.
        adapter(tab).dragEnter(event);
        adapter(tab).dragOver(event);
        return event.detail;
    }

    private void dropElements(PMCTabItem tab, String fullname) throws Exception {
        adapter(tab).drop(selection(tab, fullname));
    }

    private DropTargetEvent selection(PMCTabItem tab, String... fullnames) throws Exception {
        // The elements are put into LocalSelectionTransfer, where the adapter reads them. The
        // event carries that transfer's type with DROP_COPY.
        List<Object> elements = new ArrayList<>();
        for (String fullname : fullnames) {
            elements.add(element(fullname));
        }
        LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(elements));
        DropTargetEvent event = event(DropTargetEvent.class, tab);
        event.currentDataType = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];
        event.detail = DND.DROP_COPY;
        return event;
    }

    private static ParamMngrDropTargetAdapter adapter(PMCTabItem tab) {
        // The adapter is the first listener of the DropTarget stored under DROP_TARGET_KEY.
        return (ParamMngrDropTargetAdapter) ((DropTarget) tab.getControl().getData(DND.DROP_TARGET_KEY)).getDropListeners()[0];
    }

    /** An event of the tab's tree as SWT makes it (its constructor takes SWT's internal DND event). */
    private static <E> E event(Class<E> type, PMCTabItem tab) throws Exception {
        // DNDEvent is loaded by name, and its non-public constructor is opened by reflection.
        Class<?> dnd = Class.forName("org.eclipse.swt.dnd.DNDEvent");
        Constructor<?> constructor = dnd.getDeclaredConstructor();
        constructor.setAccessible(true);
        Event event = (Event) constructor.newInstance();
        event.widget = tab.getControl();
        event.display = tab.getControl().getDisplay();
        // The public event type is built from the DNDEvent through its constructor that takes one.
        return type.getConstructor(dnd).newInstance(event);
    }

    private String value(PMCTabItem tab, String set, int column) {
        // Finds the set's value whose parameter id is that of the tab's column at the given index.
        // It returns null both when no such value exists and when the value is empty.
        PMParameterSetContentTO content = set(set);
        for (PMParameterValueTO value : DataAccessor.getValues(tab.getPMParameterContainer(), content)) {
            if (value.getParameterId().equals(tab.getParametersInColumns().get(column).getId())) {
                return value.getValue() == null ? null : value.getValue().getDisplayText();
            }
        }
        return null;
    }

    private List<String> tabs() {
        // The titles of all the editor's tabs, in editor order.
        List<String> names = new ArrayList<>();
        editor.getAllTabItems().forEach(t -> names.add(t.getText()));
        return names;
    }
}
