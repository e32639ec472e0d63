package de.vw.exam.client.design.param.editor.table;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.design.param.editor.table.properties.ParamVariantPropertyFilter;
import de.vw.exam.client.design.param.editor.table.selection.PTCell;
import de.vw.exam.client.design.param.editor.table.selection.PTSelection;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** When the table's Remove Variant and Remove Parameter commands are enabled, and when the Properties view shows a variant. */
class ParTablePropertyTesterTest {

    private final ParTablePropertyTester tester = new ParTablePropertyTester();

    @Test
    void onlyOwnVariantsButTheDefaultOneCanBeRemoved() throws Exception {
        PTFixture pt = new PTFixture("MountainTable");

        assertTrue(test(pt, "isPTVariantDeletable", cell(pt, "steep", null)));
        assertFalse(test(pt, "isPTVariantDeletable", cell(pt, "steep", null), cell(pt, "cold", null)));
        assertFalse(test(pt, "isPTVariantDeletable", new PTCell(pt.model.getDefaultVariant(), null)));
        // a new variant, not yet named
        new ParTableController(pt.stack).addVariant();
        assertTrue(test(pt, "isPTVariantDeletable", new PTCell(pt.body.getVariantTO(pt.body.getRowCount() - 1), null)));
    }

    @Test
    void aParameterCanBeRemovedUnlessAllSelectedInheritValues() throws Exception {
        PTFixture drive = new PTFixture("DriveTable");
        assertTrue(test(drive, "isPTParameterDeletable", cell(drive, "cold", "road")));
        assertFalse(test(drive, "isPTParameterDeletable", cell(drive, "cold", null)));

        PTFixture mountain = new PTFixture("MountainTable");
        new ParTableController(mountain.stack).addParameters(List.of(mountain.server.modeler().findByFullname("Demo.parameters.Engine.speed")), 2);
        assertFalse(test(mountain, "isPTParameterDeletable", cell(mountain, "steep", "road")));
        assertTrue(test(mountain, "isPTParameterDeletable", cell(mountain, "steep", "road"), cell(mountain, "steep", "speed")));
    }

    @Test
    void anythingButOneTableSelectionOrAnUnknownPropertyIsFalse() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        PTSelection selection = new PTSelection(List.of(cell(pt, "hot", null)), cell(pt, "hot", null), new ParameterTableEditor());

        assertFalse(tester.test(List.of(selection, selection), "isPTVariantDeletable", null, null));
        assertFalse(tester.test(List.of("hot"), "isPTVariantDeletable", null, null));
        assertFalse(tester.test(selection, "isPTVariantDeletable", null, null));
        assertFalse(tester.test(List.of(selection), "isPTTableDeletable", null, null));
    }

    @Test
    void thePropertiesViewShowsASingleVariantButTheDefaultOne() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        ParamVariantPropertyFilter filter = new ParamVariantPropertyFilter();

        assertTrue(filter.select(selection(cell(pt, "cold", null))));
        assertFalse(filter.select(selection(cell(pt, "cold", null), cell(pt, "hot", null))));
        assertFalse(filter.select(selection(cell(pt, "cold", "road"))));
        assertFalse(filter.select(selection(new PTCell(pt.model.getDefaultVariant(), null))));
    }

    private static PTSelection selection(PTCell... cells) {
        return new PTSelection(new ArrayList<>(List.of(cells)), cells[0], new ParameterTableEditor());
    }

    private boolean test(PTFixture pt, String property, PTCell... cells) {
        return tester.test(List.of(selection(cells)), property, null, null);
    }

    private static PTCell cell(PTFixture pt, String variant, String parameter) {
        return new PTCell(pt.body.getVariantTO(pt.row(variant)), parameter == null ? null : pt.body.getColumnObject(pt.column(parameter)));
    }
}
