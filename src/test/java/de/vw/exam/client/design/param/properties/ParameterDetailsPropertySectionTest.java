/*
 * Builds ParameterListItemPropertySection inside a form on a real Shell before each test and
 * collects every control under the form body depth-first. The tests find widgets by type and
 * position in that list. show() loads an element by full name, or passes null, and hands it to
 * showElement. The controls are collected once, right after the section is created, and the tests
 * then only read their text, item and visibility state.
 */
package de.vw.exam.client.design.param.properties;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A parameter's details as the parameter list shows them below the list: type, literals, default value. */
class ParameterDetailsPropertySectionTest {

    /**
     * One server connection is shared by all tests in the class.
     */
    private static ExamServer server;

    private Shell shell;

    private ParameterListItemPropertySection section;

    /**
     * Each test gets a new list because JUnit creates a new test instance per test method.
     */
    private final List<Control> controls = new ArrayList<>();

    @BeforeAll
    static void connect() {
        server = ExamServerRepo.INSTANCE.connect();
    }

    @BeforeEach
    void open() {
        shell = new Shell(Display.getDefault());
        TabbedPropertySheetWidgetFactory factory = new TabbedPropertySheetWidgetFactory();
        Form form = factory.createForm(shell);
        // The item section is built on a list section, which adds the full name row ahead of the
        // details.
        section = new ParameterListItemPropertySection(new ParameterListPropertySection());
        section.createSection(form, factory);
        // Collected once, so any control created later by showElement is not in the list.
        collect(form.getBody());
    }

    @AfterEach
    void close() {
        shell.dispose();
    }

    /**
     * Depth-first, each parent before its children, so the order follows the widget tree.
     */
    private void collect(Composite parent) {
        for (Control control : parent.getChildren()) {
            controls.add(control);
            if (control instanceof Composite) {
                collect((Composite) control);
            }
        }
    }

    private <C extends Control> List<C> all(Class<C> type) {
        List<C> found = new ArrayList<>();
        controls.stream().filter(type::isInstance).forEach(c -> found.add(type.cast(c)));
        return found;
    }

    private void show(String fullname) throws Exception {
        // A null full name passes a null element, which empties the section.
        section.showElement(null, fullname == null ? null : server.modeler().findByFullname(fullname));
    }

    @Test
    void anEnumParameterShowsItsTypeLiteralsAndDefaultLiteral() throws Exception {
        show("Demo.parameters.Engine.mode");
        // The first Text is the type field.
        assertEquals("Enum", all(Text.class).get(0).getText());
        // The styled texts: the full name row (from the list section), then the default value.
        assertEquals("eco", all(StyledText.class).get(1).getText());
        // The first SWT List holds the enum literals in declared order.
        org.eclipse.swt.widgets.List literals = all(org.eclipse.swt.widgets.List.class).get(0);
        assertArrayEquals(new String[] { "eco", "sport" }, literals.getItems());
        assertTrue(literals.getVisible());
    }

    @Test
    void otherTypesHaveNoLiteralsRowAndNoSelectionEmptiesTheSection() throws Exception {
        show("Demo.parameters.Engine.speed");
        assertEquals("Int", all(Text.class).get(0).getText());
        assertEquals("100", all(StyledText.class).get(1).getText());
        // A non-enum parameter keeps the literal list but hides it.
        assertFalse(all(org.eclipse.swt.widgets.List.class).get(0).getVisible());

        show(null);
        // With no element, the type and default value fields show empty text.
        assertEquals("", all(Text.class).get(0).getText());
        assertEquals("", all(StyledText.class).get(1).getText());
    }
}
