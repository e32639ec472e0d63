/*
 * Drives ParTableController on tables loaded through PTFixture and checks the model it changes.
 * This covers added and removed variants, parameters and groups, completion of the table from the
 * test flow, and renumbered execution orders. The controller is built on the fixture's layer stack
 * and reads its selection layer, so tests select rows or cells before calling it to choose where
 * new things go. MountainTable draws variants and values from DriveTable, so several checks tell
 * inherited entries apart from the table's own.
 */
package de.vw.exam.client.design.param.editor.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** What the table editor's controller does to the table: variants, parameters, execution order. */
class ParTableControllerTest {

    @Test
    void aDerivedTableShowsTheInheritedValuesAndVariants() throws Exception {
        PTFixture pt = new PTFixture("MountainTable");

        // MountainTable's list holds the inherited cold and hot as well as its own steep.
        assertEquals(List.of("cold", "hot", "steep"), pt.variantNames());
        assertEquals("Demo.tables.DriveTable", pt.body.getVariantTO(pt.row("cold")).getInheritedParameterTableFSN());
        assertEquals("-10.0", pt.text("temperature", pt.row("cold")));
        assertEquals("Demo.tables.DriveTable",
                pt.body.getParValueTO(pt.column("temperature"), pt.row("hot")).getInheritedParameterTableFSN());
        // the default variant's value stands in for a variant without one
        assertEquals("'dry'", pt.text("road", pt.row("steep")));
        // The default variant's name cell reads "<default>", while its execution order reads "-".
        assertEquals("<default>", pt.body.getDataValue(0, 0));
    }

    @Test
    void aNewVariantGoesAboveTheSelectedRowsOneForEachAndOtherwiseLast() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        ParTableController controller = new ParTableController(pt.stack);

        // With nothing selected, the new variant is appended with an empty name.
        controller.addVariant();
        assertEquals(3, pt.model.getVariants().size());
        assertEquals("", pt.model.getVariants().get(2).getName());

        // Hot is selected, and ctrl adds the unnamed row below it. Two variants are added, and hot
        // moves from model index 1 to 3, so both land before it.
        pt.stack.selectionLayer.selectRow(0, pt.row("hot"), false, false);
        pt.stack.selectionLayer.selectRow(0, pt.row("hot") + 1, false, true);
        controller.addVariant();
        assertEquals(5, pt.model.getVariants().size());
        assertEquals("hot", pt.model.getVariants().get(3).getName());
    }

    @Test
    void aNewVariantGetsTheParameterDefaultsTheDefaultVariantLacks() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");

        new ParTableController(pt.stack).addVariant();

        PTParameterVariantTO added = pt.model.getVariants().get(2);
        // temperature has no value in the default variant: the new variant gets its default 20.0
        assertEquals(1, added.getParameterValues().size());
        assertEquals("20.0", added.getParameterValues().get(0).getValue().getDisplayText());
        // road is given by the default variant
        assertEquals("'dry'", pt.text("road", pt.row("hot")));
    }

    @Test
    void removedVariantsLeaveNoValuesBehind() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        PTParameterVariantTO cold = pt.body.getVariantTO(pt.row("cold"));
        PTParameterTO temperature = pt.body.getColumnObject(pt.column("temperature"));

        new ParTableController(pt.stack).removeVariant(Set.of(cold));

        assertEquals(List.of("hot"), pt.variantNames());
        // Identity check: no value of temperature still points to the removed variant.
        assertTrue(temperature.getValues().stream().noneMatch(v -> v.getVariant() == cold));
    }

    @Test
    void addedGroupsGoBeforeTheSelectedColumnWithTheirDefaultsInTheDefaultVariant() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        ModelElementTO engine = pt.server.modeler().findByFullname("Demo.parameters.Engine");
        // Road's group also holds temperature, which comes first, so Engine's whole group is
        // placed before temperature.
        pt.stack.selectionLayer.selectCell(pt.column("road"), 1, false, false);

        new ParTableController(pt.stack).addParameters(List.of(engine));

        assertEquals(List.of("speed", "mode", "rpm", "assists", "temperature", "road"), pt.columnNames());
        // Speed's default of 100 goes into the default variant, and cold shows it from there.
        assertEquals("100", pt.text("speed", 0));
        assertEquals("100", pt.text("speed", pt.row("cold")));
    }

    @Test
    void aParameterOfAGroupInTheTableJoinsItBeforeTheSelectedColumn() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        ParTableController controller = new ParTableController(pt.stack);
        ModelElementTO road = pt.server.modeler().findByFullname("Demo.parameters.Environment.road");
        // Removing road leaves the Environment group holding only temperature.
        controller.removeParameter(Set.of(pt.body.getColumnObject(pt.column("road"))));
        assertEquals(List.of("temperature"), pt.columnNames());
        pt.stack.selectionLayer.selectCell(pt.column("temperature"), 1, false, false);

        // Road rejoins the existing Environment group before the selected temperature instead of
        // forming a new group, and its default goes back into the default variant.
        controller.addParameters(List.of(road));

        assertEquals(List.of("road", "temperature"), pt.columnNames());
        assertEquals(1, pt.model.getParameterGroups().size());
        assertEquals("'dry'", pt.text("road", 0));
    }

    @Test
    void removingParametersDropsTheirValuesAndEmptyGroupsButKeepsInheritedOnes() throws Exception {
        PTFixture drive = new PTFixture("DriveTable");
        new ParTableController(drive.stack).removeParameter(
                Set.of(drive.body.getColumnObject(drive.column("road")), drive.body.getColumnObject(drive.column("temperature"))));
        assertTrue(drive.model.getParameterGroups().isEmpty());
        assertTrue(drive.model.getVariants().stream().allMatch(v -> v.getParameterValues().isEmpty()));

        PTFixture mountain = new PTFixture("MountainTable");
        // Road is inherited here, so removing it leaves the columns unchanged.
        new ParTableController(mountain.stack).removeParameter(Set.of(mountain.body.getColumnObject(mountain.column("road"))));
        assertEquals(List.of("temperature", "road"), mountain.columnNames());
    }

    @Test
    void completingAddsTheParametersOfTheGroupsTheTestFlowUses() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");

        // Takes the table's id. Engine's group is added ahead of the existing one.
        new ParTableController(pt.stack).completeParameterTable(pt.model.getId());

        assertEquals(List.of("speed", "mode", "rpm", "assists", "temperature", "road"), pt.columnNames());
        assertEquals("eco", pt.text("mode", pt.row("hot")));
    }

    @Test
    void takingOverTheExecutionOrderNumbersTheRowsInTens() throws Exception {
        PTFixture pt = new PTFixture("MountainTable");
        // MountainTable's three variants plus one added make four.
        new ParTableController(pt.stack).addVariant();

        new ParTableController(pt.stack).takeOverExecOrder();

        // The numbers follow the model order in steps of ten, so hot, second in the list, gets 20.
        assertEquals(List.of(10, 20, 30, 40), pt.model.getVariants().stream().map(PTParameterVariantTO::getExecutionOrder).toList());
        assertEquals(20, pt.body.getDataValue(pt.body.getExecOrderColPosition(), pt.row("hot")));
    }
}
