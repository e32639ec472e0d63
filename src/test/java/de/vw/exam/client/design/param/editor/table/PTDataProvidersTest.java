/*
 * Checks the table's body and header data providers, the variant name validation, the sort model
 * and saves to the server, each test loading tables through PTFixture. Cells are addressed by
 * positions that the fixture finds from parameter and variant names. Row 0 is the default variant,
 * and columns 0 and 1 hold the variant name and the execution order, with the parameters after
 * them. save() sends the fixture's model to the server, and a second fixture on the same server
 * reloads what was stored. The toolbox test swaps the active editor of RCPTools through a static
 * mock.
 */
package de.vw.exam.client.design.param.editor.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.common.ui.views.ToolboxFolder;
import de.vw.exam.client.design.param.editor.table.displayconverter.VariantNameDisplayConverter;
import de.vw.exam.client.design.param.editor.table.edit.VariantNameValidator;
import de.vw.exam.client.design.param.editor.table.toolbox.PTToolboxContentProvider;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.List;
import java.util.Set;

import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/** The table's body and header data: rows, columns, edits, reordering and sorting of the model, and what a save keeps. */
class PTDataProvidersTest {

    @Test
    void theHeaderNamesTheLeadingColumnsAndGivesTheParameters() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");

        // Four columns: Variant, Execution Order and the two parameters, temperature and road.
        // There is one header row.
        assertEquals(4, pt.header.getColumnCount());
        assertEquals(1, pt.header.getRowCount());
        assertEquals("Variant", pt.header.getDataValue(0, 0));
        assertEquals("Execution Order", pt.header.getDataValue(1, 0));
        // A parameter column's header value is the same parameter object the body gives for that
        // column.
        assertSame(pt.body.getColumnObject(3), pt.header.getDataValue(3, 0));
        // Three rows: the default variant plus cold and hot.
        assertEquals(3, pt.body.getRowCount());
        assertEquals("-", pt.body.getDataValue(1, 0));
    }

    @Test
    void editingACellMakesOrChangesItsValueAndClearingItRemovesIt() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        int hot = pt.row("hot");
        int road = pt.column("road");

        // Hot has no value of its own for road, so a new value object is made and tied to hot's
        // variant.
        pt.body.setDataValue(road, hot, expr("'wet'"));
        PTParameterValueTO value = pt.body.getParValueTO(road, hot);
        assertEquals("'wet'", value.getValue().getDisplayText());
        assertSame(pt.body.getVariantTO(hot), value.getVariant());

        // Setting null removes the value object altogether.
        pt.body.setDataValue(road, hot, null);
        assertNull(pt.body.getParValueTO(road, hot));
        // the default variant's value shows again
        assertEquals("'dry'", pt.text("road", hot));

        // Column 0 takes the variant name as a string, and column 1 takes the execution order as
        // an integer.
        pt.body.setDataValue(0, hot, "warm");
        pt.body.setDataValue(1, hot, 5);
        assertEquals("warm", pt.body.getDataValue(0, hot));
        assertEquals(5, pt.body.getDataValue(1, hot));
    }

    @Test
    void aVariantNameMustBeEmptyOrPythonConformAndAtMost255Long() {
        assertTrue(VariantNameValidator.isValid("very_hot"));
        // An empty name is accepted. A leading digit, a space, 256 characters or null are refused.
        assertTrue(VariantNameValidator.isValid(""));
        assertFalse(VariantNameValidator.isValid("1hot"));
        assertFalse(VariantNameValidator.isValid("hot day"));
        assertFalse(VariantNameValidator.isValid("h".repeat(256)));
        assertFalse(VariantNameValidator.isValid(null));
        // The converter refuses an invalid name by throwing, so an edit of the name cell cannot
        // store it.
        assertThrows(IllegalArgumentException.class, () -> new VariantNameDisplayConverter().displayToCanonicalValue("1hot"));
    }

    @Test
    void clearingAnInheritedCellKeepsTheInheritedValue() throws Exception {
        PTFixture pt = new PTFixture("MountainTable");
        int cold = pt.row("cold");
        int temperature = pt.column("temperature");
        // Cold is inherited here, and this sets an overriding value for it.
        pt.body.setDataValue(temperature, cold, expr("1.0"));
        assertEquals("1.0", pt.text("temperature", cold));

        // Unlike the plain case above, clearing keeps the value object and only nulls its value,
        // so the inherited -10.0 shows again.
        pt.body.setDataValue(temperature, cold, null);

        assertEquals("-10.0", pt.text("temperature", cold));
        assertNull(pt.body.getParValueTO(temperature, cold).getValue());
    }

    @Test
    void draggedRowsColumnsAndGroupsMoveInTheModel() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        // Row positions count the default variant as 0, while variantNames lists only model
        // variants, so moving hot to row 1 makes it first in the model.
        pt.body.reorderVariantRowPosition(pt.row("hot"), 1);
        assertEquals(List.of("hot", "cold"), pt.variantNames());
        // the default variant stays first
        pt.body.reorderVariantRowPosition(0, 2);
        assertEquals(List.of("hot", "cold"), pt.variantNames());
        // a row dropped onto the default variant's row goes first
        pt.body.reorderVariantRowPosition(pt.row("cold"), 0);
        assertEquals(List.of("cold", "hot"), pt.variantNames());

        pt.body.reorderParameterColumnPosition(pt.column("road"), pt.column("temperature"));
        assertEquals(List.of("road", "temperature"), pt.columnNames());

        // Column 2 is the first parameter column, so Engine's four parameters go in front.
        new ParTableController(pt.stack).addParameters(List.of(pt.server.modeler().findByFullname("Demo.parameters.Engine")), 2);
        assertEquals("speed", pt.columnNames().get(0));
        // Moving road's group onto speed moves the whole Environment group, road and temperature,
        // ahead of the Engine group.
        pt.body.reorderParGroupColumnPosition(pt.column("road"), pt.column("speed"));
        assertEquals(List.of("road", "temperature", "speed", "mode", "rpm", "assists"), pt.columnNames());

        // Road and mode belong to different groups, and moving a single parameter across groups
        // throws.
        assertThrows(IllegalStateException.class, () -> pt.body.reorderParameterColumnPosition(pt.column("road"), pt.column("mode")));
    }

    @Test
    void aHeaderClickSortsTheVariantsByTheColumn() throws Exception {
        PTFixture pt = new PTFixture("MountainTable");
        int temperature = pt.column("temperature");

        // Sorting reorders the model's own variant list. Ascending by temperature gives cold, then
        // steep, then hot.
        pt.sortModel.sort(temperature, SortDirectionEnum.ASC, false);
        assertEquals(List.of("cold", "steep", "hot"), pt.variantNames());
        assertEquals(SortDirectionEnum.ASC, pt.sortModel.getSortDirection(temperature));
        assertEquals(List.of(temperature), pt.sortModel.getSortedColumnIndexes());

        // Column 0 sorts by name. Since accumulate is false, temperature falls back to NONE.
        pt.sortModel.sort(0, SortDirectionEnum.DESC, false);
        assertEquals(List.of("steep", "hot", "cold"), pt.variantNames());
        assertEquals(SortDirectionEnum.NONE, pt.sortModel.getSortDirection(temperature));

        // Clearing empties the sorted columns but leaves the model in its last sorted order.
        pt.sortModel.clear();
        assertEquals(List.of(), pt.sortModel.getSortedColumnIndexes());
        assertEquals(List.of("steep", "hot", "cold"), pt.variantNames());
    }

    @Test
    void aDerivedTableKeepsWhatItOverridesAndLosesAVariantItsBaseDrops() throws Exception {
        PTFixture mountain = new PTFixture("MountainTable");
        mountain.body.setDataValue(mountain.column("temperature"), mountain.row("cold"), expr("1.0"));
        // The override of cold is saved first. Then DriveTable, the base table, drops hot and is
        // saved on the same server.
        save(mountain);
        PTFixture drive = new PTFixture(mountain.server, "DriveTable");
        new ParTableController(drive.stack).removeVariant(Set.of(drive.body.getVariantTO(drive.row("hot"))));
        save(drive);

        PTFixture reopened = new PTFixture(mountain.server, "MountainTable");
        // The reloaded MountainTable has lost the inherited hot but kept cold with its override
        // 1.0.
        assertEquals(List.of("cold", "steep"), reopened.variantNames());
        assertEquals("1.0", reopened.text("temperature", reopened.row("cold")));
    }

    @Test
    void twoVariantsOfOneNameAreRefusedAndNothingIsSaved() throws Exception {
        PTFixture drive = new PTFixture("DriveTable");
        // Renaming hot to cold leaves two variants named cold.
        drive.body.setDataValue(0, drive.row("hot"), "cold");

        IllegalOperationException refused = assertThrows(IllegalOperationException.class, () -> save(drive));
        assertTrue(refused.getMessage().contains("'cold'"), refused.getMessage());
        // The reload shows the stored table unchanged: hot still exists with its 35.0.
        PTFixture reopened = new PTFixture(drive.server, "DriveTable");
        assertEquals(List.of("cold", "hot"), reopened.variantNames());
        assertEquals("35.0", reopened.text("temperature", reopened.row("hot")));
    }

    @Test
    void theToolboxListsTheGroupsOfTheEditorItWasMadeForWhicheverEditorIsActive() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        ParameterTableEditor editor = mock(ParameterTableEditor.class);
        when(editor.getLinkedElement()).thenReturn(pt.server.modeler().findByFullname("Demo.tables.DriveTable"));
        // The provider is built while the mocked active editor is the table editor and queried
        // after another editor became active, so the two groups come from the editor it was built
        // with. Closing the static mock restores RCPTools after the block.
        try (MockedStatic<RCPTools> rcp = mockStatic(RCPTools.class)) {
            rcp.when(RCPTools::getActiveEditor).thenReturn(editor);
            PTToolboxContentProvider provider = new PTToolboxContentProvider();
            rcp.when(RCPTools::getActiveEditor).thenReturn(mock(IEditorPart.class));

            assertEquals(2, provider.getChildren(new ToolboxFolder("Parameters")).length);
        }
    }

    private static void save(PTFixture pt) throws Exception {
        // Sends only this fixture's model, wrapped in a one-element list.
        pt.server.param().saveParameterTable(List.of(pt.model));
    }

    private static ExamExpressionTO expr(String text) {
        // Turns the text into a simple string object and then into an expression, the type that
        // the body's parameter cells hold.
        return TypedIdUtil.convertToExamExpressionTO(NameUtil.createSimpleStringTO(text));
    }
}
