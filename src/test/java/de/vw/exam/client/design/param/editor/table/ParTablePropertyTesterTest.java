/*
 * Tests the property tester behind the table's Remove Variant and Remove Parameter commands, and
 * the filter, adapter factory and property section that act on a table selection. Each test loads
 * a PTFixture for a named demo table. The helper cell() turns a variant row name and an optional
 * parameter column name into a PTCell, and selection() wraps cells in a PTSelection. The tester is
 * always given a one-element list holding that selection, because a bare selection, a list of two
 * or a list of anything else yields false. The last test builds the real property section in a
 * Shell while PlatformUI is statically mocked.
 */
package de.vw.exam.client.design.param.editor.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.design.param.editor.table.adapter.PTAdapterFactory;
import de.vw.exam.client.design.param.editor.table.properties.ParamVariantPropertyFilter;
import de.vw.exam.client.design.param.editor.table.properties.ParamVariantPropertySection;
import de.vw.exam.client.design.param.editor.table.selection.PTCell;
import de.vw.exam.client.design.param.editor.table.selection.PTSelection;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/** When the table's Remove Variant and Remove Parameter commands are enabled, what a table selection adapts to, and how the Properties view shows and edits a variant. */
class ParTablePropertyTesterTest {

    /**
     * JUnit Jupiter creates a new test instance for each test method, so each test gets its own
     * tester; both direct calls and the test() helper use it.
     */
    private final ParTablePropertyTester tester = new ParTablePropertyTester();

    @Test
    void onlyOwnVariantsButTheDefaultOneCanBeRemoved() throws Exception {
        PTFixture pt = new PTFixture("MountainTable");

        // One non-default variant with no parameter column is deletable. Two variants selected
        // together are not, and the default variant never is.
        assertTrue(test("isPTVariantDeletable", cell(pt, "steep", null)));
        assertFalse(test("isPTVariantDeletable", cell(pt, "steep", null), cell(pt, "cold", null)));
        assertFalse(test("isPTVariantDeletable", new PTCell(pt.model.getDefaultVariant(), null)));
        // a new variant, not yet named
        new ParTableController(pt.stack).addVariant();
        // addVariant appends a row, so the new variant sits in the last row, index getRowCount() -
        // 1; it has no name yet, so cell() cannot look it up.
        assertTrue(test("isPTVariantDeletable", new PTCell(pt.body.getVariantTO(pt.body.getRowCount() - 1), null)));
    }

    @Test
    void aParameterCanBeRemovedUnlessAllSelectedInheritValues() throws Exception {
        PTFixture drive = new PTFixture("DriveTable");
        // A cell with a parameter column counts as a parameter selection, while a variant-only
        // cell (null parameter) does not.
        assertTrue(test("isPTParameterDeletable", cell(drive, "cold", "road")));
        assertFalse(test("isPTParameterDeletable", cell(drive, "cold", null)));

        PTFixture mountain = new PTFixture("MountainTable");
        // After speed is added to MountainTable, steep's road cell alone is refused because it
        // inherits. Adding the speed cell to the selection is enough to allow removal, so the rule
        // looks at the whole selection, not at each cell.
        new ParTableController(mountain.stack).addParameters(List.of(mountain.server.modeler().findByFullname("Demo.parameters.Engine.speed")), 2);
        assertFalse(test("isPTParameterDeletable", cell(mountain, "steep", "road")));
        assertTrue(test("isPTParameterDeletable", cell(mountain, "steep", "road"), cell(mountain, "steep", "speed")));
    }

    @Test
    void anythingButOneTableSelectionOrAnUnknownPropertyIsFalse() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        // The arguments are the selected cells, the focus cell and the owning editor.
        PTSelection selection = new PTSelection(List.of(cell(pt, "hot", null)), cell(pt, "hot", null), new ParameterTableEditor());

        // A list of two selections, a list holding a plain string and a selection not wrapped in a
        // list are all rejected.
        assertFalse(tester.test(List.of(selection, selection), "isPTVariantDeletable", null, null));
        assertFalse(tester.test(List.of("hot"), "isPTVariantDeletable", null, null));
        assertFalse(tester.test(selection, "isPTVariantDeletable", null, null));
        // An unknown property name gives false rather than an exception.
        assertFalse(tester.test(List.of(selection), "isPTTableDeletable", null, null));
    }

    @Test
    void thePropertiesViewShowsASingleVariantButTheDefaultOne() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        ParamVariantPropertyFilter filter = new ParamVariantPropertyFilter();

        // The filter accepts only a single variant-only cell that is not the default variant. A
        // second cell, a parameter column or the default variant each reject the selection.
        assertTrue(filter.select(selection(cell(pt, "cold", null))));
        assertFalse(filter.select(selection(cell(pt, "cold", null), cell(pt, "hot", null))));
        assertFalse(filter.select(selection(cell(pt, "cold", "road"))));
        assertFalse(filter.select(selection(new PTCell(pt.model.getDefaultVariant(), null))));
    }

    @Test
    void aTableSelectionAdaptsToTheElementAdapterOnly() throws Exception {
        PTFixture pt = new PTFixture("DriveTable");
        PTSelection selection = selection(cell(pt, "cold", "road"));
        PTAdapterFactory factory = new PTAdapterFactory();

        // Adapting the cold/road selection returns the very column object of road, checked by
        // identity, so the adapter resolves the cell's parameter column rather than copying it.
        assertSame(pt.body.getColumnObject(pt.column("road")),
                ((IElementTOAdapter) factory.getAdapter(selection, IElementTOAdapter.class)).adapt(selection));
        // The factory answers only IElementTOAdapter; any other adapter type gets null.
        assertNull(factory.getAdapter(selection, IWorkbenchAdapter.class));
    }

    @Test
    void editingAVariantsTestCaseIdLeavesItsInheritedDescriptionInherited() throws Exception {
        PTFixture pt = new PTFixture("MountainTable");
        PTParameterVariantTO cold = pt.body.getVariantTO(pt.row("cold"));
        // The mocked editor reports itself writable and part of a test case, so the section shows
        // the test case id field as editable.
        ParameterTableEditor editor = mock(ParameterTableEditor.class);
        when(editor.isWritable()).thenReturn(true);
        when(editor.isPartOfTestCase()).thenReturn(true);
        TabbedPropertySheetPage page = mock(TabbedPropertySheetPage.class);
        // A real widget factory, so createControls builds real SWT widgets under the shell that
        // the test can walk and type into.
        when(page.getWidgetFactory()).thenReturn(new TabbedPropertySheetWidgetFactory());
        Shell shell = new Shell();
        // Deep stubs let the chained getWorkbench().getSharedImages() call below be stubbed in one
        // line. Images come back null so the section builds without a running workbench. Closing
        // the try restores PlatformUI.
        try (MockedStatic<PlatformUI> ui = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS)) {
            when(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(any())).thenReturn(null);
            ParamVariantPropertySection section = new ParamVariantPropertySection();
            section.createControls(shell, page);
            section.setInput(null, new StructuredSelection(new PTSelection(List.of(new PTCell(cold, null)), new PTCell(cold, null), editor)));
            section.refresh();

            // The widget path is: the shell's first child is a Form, its body's first child a
            // Section, and that section's client holds the fields. Per the assertions, child 1 is
            // the test case id text and child 3 the description text.
            Composite client = (Composite) ((Section) ((Form) shell.getChildren()[0]).getBody().getChildren()[0]).getClient();
            // The description field shows cold's inherited description.
            assertEquals("Below zero", ((Text) client.getChildren()[3]).getText());
            ((Text) client.getChildren()[1]).setText("TC_9");
        } finally {
            // Disposed in finally so a failing assertion does not leave the shell open.
            shell.dispose();
        }
        assertEquals("TC_9", cold.getTestCaseId());
        // Typing the id writes it through to the variant TO, while the description shown on screen
        // is not written back, so it stays empty and keeps inheriting.
        assertTrue(StringUtil.isEmpty(cold.getDescription()));
    }

    private static PTSelection selection(PTCell... cells) {
        // cells[0] becomes the focus cell, so at least one cell is required. The cells are copied
        // into a mutable ArrayList.
        return new PTSelection(new ArrayList<>(List.of(cells)), cells[0], new ParameterTableEditor());
    }

    private boolean test(String property, PTCell... cells) {
        // The expected value and the argument array are both null; only the property name and the
        // wrapped selection matter here.
        return tester.test(List.of(selection(cells)), property, null, null);
    }

    private static PTCell cell(PTFixture pt, String variant, String parameter) {
        // A null parameter yields a variant-only cell with no column object.
        return new PTCell(pt.body.getVariantTO(pt.row(variant)), parameter == null ? null : pt.body.getColumnObject(pt.column(parameter)));
    }
}
