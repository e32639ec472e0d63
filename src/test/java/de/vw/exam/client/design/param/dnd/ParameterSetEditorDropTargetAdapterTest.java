/*
 * Drives ParameterSetEditorDropTargetAdapter with hand-built SWT drop events over the real tree
 * items of opened Parameter Set editors. drag places the browser elements in
 * LocalSelectionTransfer and aims at a display point just inside the top or bottom edge of a named
 * row, or near the tree's bottom. It then runs dragEnter and dragOver on a new adapter, and drop
 * as well unless the drag was refused. instances reads the resulting container order from the set
 * model. Every editor a test opens is collected so that close can dispose them all before the
 * shell and clear the transfer's selection.
 */
package de.vw.exam.client.design.param.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.client.design.param.editor.EditorTestSupport;
import de.vw.exam.client.design.param.editor.ps.ParameterSetEditor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Containers dragged from the browser onto the Parameter Set editor's tree. */
class ParameterSetEditorDropTargetAdapterTest {

    /**
     * Edge selectors for drag: BEFORE aims one pixel below a row's top, and AFTER one pixel above
     * its bottom.
     */
    private static final int BEFORE = 0;

    private static final int AFTER = 1;

    private ExamServer server;

    private Shell shell;

    private final List<ParameterSetEditor> editors = new ArrayList<>();

    @BeforeEach
    void connect() {
        server = EditorTestSupport.connect();
        shell = new Shell();
        // The fixed size gives the tree a client area for row bounds and for the point below the
        // rows.
        shell.setSize(800, 500);
    }

    @AfterEach
    void close() {
        editors.forEach(ParameterSetEditor::dispose);
        shell.dispose();
        // The transfer's selection is shared, so it is cleared to keep it out of the next test.
        LocalSelectionTransfer.getTransfer().setSelection(null);
    }

    private ParameterSetEditor open(String fullname) throws Exception {
        ParameterSetEditor editor = EditorTestSupport.openSet(shell, fullname);
        editors.add(editor);
        // Laying out and opening the shell gives the tree items real bounds, which edge() needs.
        shell.layout(true, true);
        shell.open();
        return editor;
    }

    @Test
    void aClassDroppedBeforeAnInstanceGoesBeforeItAndOneAlreadyInTheSetIsRefused() throws Exception {
        ParameterSetEditor editor = open("Demo.sets.CityDrive");

        // Dropped at the top edge of the Environment row, TurboEngine is inserted before it.
        // DROP_MOVE shows the drop was taken.
        assertEquals(DND.DROP_MOVE, drag(editor, "Environment", BEFORE, "Demo.parameters.TurboEngine"));
        assertEquals(List.of("Engine", "TurboEngine", "Environment"), instances(editor));

        // Engine is already in the set, so it is refused and the count stays at 3.
        assertEquals(DND.DROP_NONE, drag(editor, "Environment", AFTER, "Demo.parameters.Engine"));
        assertEquals(3, instances(editor).size());
    }

    @Test
    void aDropAfterARowGoesBehindItsInstanceAndBesideTheRowsToTheEnd() throws Exception {
        ParameterSetEditor editor = open("Demo.sets.CityDrive");

        // speed is a row inside Engine, so dropping after it puts TurboEngine directly behind
        // Engine.
        drag(editor, "speed", AFTER, "Demo.parameters.TurboEngine");
        assertEquals(List.of("Engine", "TurboEngine", "Environment"), instances(editor));
        // The model list is changed directly to remove TurboEngine again, so the same drop can be
        // repeated below the rows.
        editor.getParameterSet().getParameterContainerInstances().remove(1);
        drag(editor, null, AFTER, "Demo.parameters.TurboEngine");
        assertEquals(List.of("Engine", "Environment", "TurboEngine"), instances(editor));
    }

    @Test
    void onlyContainersOfOneKindNotInTheSetAreTakenAndNothingIntoAReadOnlySet() throws Exception {
        ParameterSetEditor editor = open("Demo.sets.HighwayDrive");

        // The selection that includes Environment is refused as a whole, though TurboEngine on its
        // own is taken two lines below.
        assertEquals(DND.DROP_NONE, drag(editor, "Engine", AFTER, "Demo.parameters.TurboEngine", "Demo.parameters.Environment"));
        // A set is not a container.
        assertEquals(DND.DROP_NONE, drag(editor, "Engine", AFTER, "Demo.sets.CityDrive"));
        assertEquals(DND.DROP_MOVE, drag(editor, "Engine", AFTER, "Demo.parameters.TurboEngine"));

        ParameterSetEditor winter = open("Demo.sets.WinterDrive");
        // WinterDrive's editor takes nothing, so only its Environment remains.
        assertEquals(DND.DROP_NONE, drag(winter, "Environment", AFTER, "Demo.parameters.Engine"));
        assertEquals(List.of("Environment"), instances(winter));
    }

    /**
     * Drags the elements from the browser over the row with the text (its top or bottom edge; null:
     * below the rows) and drops them there when the editor takes them; gives the drag's operation.
     */
    private int drag(ParameterSetEditor editor, String row, int edge, String... fullnames) throws Exception {
        List<Object> elements = new ArrayList<>();
        for (String fullname : fullnames) {
            elements.add(server.modeler().findByFullname(fullname));
        }
        StructuredSelection selection = new StructuredSelection(elements);
        LocalSelectionTransfer.getTransfer().setSelection(selection);
        Tree tree = editor.getTreeViewer().getTree();
        TreeItem item = row == null ? null : item(tree.getItems(), row);
        // Without a row, the point lies 5 pixels in from the left and 2 above the bottom of the
        // client area, in display coordinates.
        Point at = item == null ? tree.toDisplay(5, tree.getClientArea().height - 2) : edge(tree, item.getBounds(), edge);

        DropTargetEvent event = event(tree, item, at);
        event.data = selection;
        // A new adapter is built for the editor's viewer, while the event's widget is the
        // DropTarget already installed on the tree.
        ParameterSetEditorDropTargetAdapter adapter = new ParameterSetEditorDropTargetAdapter(editor.getTreeViewer(), editor);
        adapter.dragEnter(event);
        adapter.dragOver(event);
        // drop runs only when dragOver left an operation, as SWT would.
        if (event.detail != DND.DROP_NONE) {
            adapter.drop(event);
        }
        return event.detail;
    }

    private static Point edge(Tree tree, Rectangle bounds, int edge) {
        // Aims 2 pixels in from the row's left edge and converts the point to display coordinates.
        return tree.toDisplay(bounds.x + 2, edge == BEFORE ? bounds.y + 1 : bounds.y + bounds.height - 1);
    }

    /** The event SWT gives a drop target's listeners while the local selection is dragged over it. */
    private static DropTargetEvent event(Tree tree, TreeItem item, Point at) throws Exception {
        Class<?> type = Class.forName("org.eclipse.swt.dnd.DNDEvent");
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Event e = (Event) constructor.newInstance();
        // The private dataType, dataTypes and operations fields are set by reflection, so the
        // event offers only the local selection type and the move operation.
        TransferData data = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];
        e.widget = (DropTarget) tree.getData(DND.DROP_TARGET_KEY);
        e.item = item;
        e.x = at.x;
        e.y = at.y;
        e.detail = DND.DROP_MOVE;
        set(e, "dataType", data);
        set(e, "dataTypes", new TransferData[] { data });
        set(e, "operations", DND.DROP_MOVE);
        return DropTargetEvent.class.getConstructor(type).newInstance(e);
    }

    private static void set(Event e, String field, Object value) throws Exception {
        // getDeclaredField looks only at the DNDEvent class itself, so the field must be declared
        // there.
        Field f = e.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(e, value);
    }

    private static TreeItem item(TreeItem[] items, String text) {
        for (TreeItem item : items) {
            // Searches depth first, checking each item before its children. The first match wins,
            // and null means no item has that text.
            TreeItem found = item.getText().equals(text) ? item : item(item.getItems(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names of the set's container instances in the model's order. */
    private static List<String> instances(ParameterSetEditor editor) {
        List<String> names = new ArrayList<>();
        for (PMParameterContainerInstanceTO instance : editor.getParameterSet().getParameterContainerInstances()) {
            // Each instance's name is looked up in the linked element's context by its container
            // id.
            names.add(editor.getLinkedElement().getContext().get(instance.getParameterContainerId()).getName().getDisplayText());
        }
        return names;
    }
}
