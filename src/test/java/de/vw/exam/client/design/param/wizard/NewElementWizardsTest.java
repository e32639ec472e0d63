/*
 * Drives the new-element wizards through their SWT widgets and checks what Finish creates on the
 * server. Each test calls open to initialise a wizard on a browser selection and build its dialog
 * without showing it. It then fills the pages through widgets, name and addToList, finishes with
 * finish, and reads the result back through the properties and param services or related. connect
 * gives every test a new server that starts again from its seed model, so elements created in one
 * test are absent in the next.
 */
package de.vw.exam.client.design.param.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.core.constraints.ClientChecker;
import de.vw.exam.client.common.ui.controls.ElementListFieldEditor;
import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.common.wizards.page.MultipleInheritanceWizardPage;
import de.vw.exam.client.common.wizards.page.NameContainerDescriptionWithTypeValueWizardPage;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.properties.ParameterDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.RelationPropertiesCTO;
import de.vw.exam.shared.ws1.properties.RelationTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The new-element wizards as File &gt; New opens them on a selection of the browser: their pages are
 * filled as the user fills them, Finish creates the element on the server.
 */
class NewElementWizardsTest {

    /**
     * Replaced before each test; the test helpers that reach the server use this field.
     */
    private ExamServer server;

    /**
     * Parent of every wizard dialog; disposing it in close also disposes the dialog shells below
     * it.
     */
    private Shell shell;

    @BeforeEach
    void connect() {
        // connect rather than get: get would return the server of the previous test, with that
        // test's creations still in it.
        server = ExamServerRepo.INSTANCE.connect();
        shell = new Shell(Display.getDefault());
    }

    @AfterEach
    void close() {
        shell.dispose();
    }

    @Test
    void newParameterWithTypeAndDefaultValueInTheClassOfTheSelectedParameter() throws Exception {
        NewParameterWizard wizard = open(new NewParameterWizard(), "Demo.parameters.Engine.speed");
        Control page = wizard.getPages()[0].getControl();
        // The first StyledText of the page, in page order, is the name field; name uses the same
        // index.
        widgets(page, StyledText.class).get(0).setText("gear");
        Combo type = widgets(page, Combo.class).get(0);
        // Selecting by ordinal takes the combo to list the types in PythonType's declaration
        // order.
        type.select(PythonType.INT.ordinal());
        // Combo.select does not send a Selection event, so the page's listener only reacts to the
        // new type when the event is sent by hand.
        type.notifyListeners(SWT.Selection, null);
        widgets(page, Text.class).get(1).setText("3");

        BrowserElementTO created = finish(wizard);
        assertEquals("Demo.parameters.Engine.gear", created.getFullname().getDisplayText());
        ParameterDetailsPropertiesTO details = server.properties().loadParameterDetails(created);
        assertEquals(PythonType.INT, details.getPyType());
        assertEquals("3", details.getDefaultValue().getDisplayText());
        // The selection was the parameter speed, so the container is its class Engine and the new
        // parameter is its sibling.
        assertEquals("Demo.parameters.Engine", wizard.getCreationResult().getContainer().getFullname().getDisplayText());
    }

    @Test
    void anEnumParameterGetsTheChosenLiteralAndNoDefaultValue() throws Exception {
        NewParameterWizard wizard = open(new NewParameterWizard(), "Demo.parameters.Environment");
        Control page = wizard.getPages()[0].getControl();
        widgets(page, StyledText.class).get(0).setText("surface");
        // Typed before ENUM is chosen, to show that a text default is dropped once the type is an
        // enum.
        widgets(page, Text.class).get(1).setText("ignored");
        Combo type = widgets(page, Combo.class).get(0);
        type.select(PythonType.ENUM.ordinal());
        type.notifyListeners(SWT.Selection, null);
        assertFalse(widgets(page, Text.class).get(1).isEnabled());
        BrowserElementTO eco = element("Demo.parameters.Engine.mode.eco");
        // The page keeps the chosen literal in a private field; setting it reflectively does what
        // picking a literal on the page would do.
        field(NameContainerDescriptionWithTypeValueWizardPage.class, "defaultEnumLiteral").set(wizard.getPages()[0], eco);

        ParameterDetailsPropertiesTO details = server.properties().loadParameterDetails(finish(wizard));
        assertEquals(PythonType.ENUM, details.getPyType());
        // createElement stores an enum default as a reference to the literal's id, which comes
        // back as the value's first fragment.
        assertEquals(eco.getId(), ((TextReferenceTO) details.getDefaultValue().getFragments().get(0)).getId());
    }

    @Test
    void newParameterClassDerivesFromTheParentPicked() throws Exception {
        NewParameterClassWizard wizard = open(new NewParameterClassWizard(), "Demo.parameters");
        name(wizard, "DieselEngine");
        addToList(wizard.getPages()[1], "parentList", element("Demo.parameters.Engine"));

        BrowserElementTO created = finish(wizard);
        assertEquals(ElementKind.PARAMETER_CLASS, created.getType());
        assertEquals(List.of("Demo.parameters.Engine"), related(created, RelationTO.INHERITANCE));
    }

    @Test
    void newParameterGroupInThePackageOfTheSelectedClass() throws Exception {
        NewParameterGroupWizard wizard = open(new NewParameterGroupWizard(), "Demo.parameters.Engine");
        // A group has no bases, so its wizard has no second page.
        assertEquals(1, wizard.getPageCount());
        name(wizard, "Weather");
        widgets(wizard.getPages()[0].getControl(), Text.class).get(1).setText("Rain and snow");

        BrowserElementTO created = finish(wizard);
        // Selecting the class Engine puts the group in the package that holds Engine.
        assertEquals("Demo.parameters.Weather", created.getFullname().getDisplayText());
        assertEquals(ElementKind.PARAMETER_GROUP, created.getType());
    }

    @Test
    void newParameterSetWithBaseSetAndParameterizedFlow() throws Exception {
        NewParameterSetWizard wizard = open(new NewParameterSetWizard(), "Demo.sets");
        name(wizard, "RuralDrive");
        addToList(wizard.getPages()[1], "parentList", element("Demo.sets.HighwayDrive"));
        addToList(wizard.getPages()[1], "testflowList", element("Demo.flows.DriveTest"));

        BrowserElementTO created = finish(wizard);
        // The base set is read through the param service, while the parameterized flow is read
        // from the element's relations.
        assertEquals("HighwayDrive", server.param().getParentParameterSets(created.getId()).get(0).getName().getDisplayText());
        assertEquals(List.of("Demo.flows.DriveTest"), related(created, RelationTO.PARAMETERIZATION));
    }

    @Test
    void newParameterTableWithBaseTable() throws Exception {
        // With a table selected, the new table goes into that table's package.
        NewParameterTableWizard wizard = open(new NewParameterTableWizard(), "Demo.tables.DriveTable");
        name(wizard, "HillTable");
        addToList(wizard.getPages()[1], "parentList", element("Demo.tables.DriveTable"));

        BrowserElementTO created = finish(wizard);
        assertEquals("Demo.tables.HillTable", created.getFullname().getDisplayText());
        assertEquals(List.of("Demo.tables.DriveTable"), related(created, RelationTO.INHERITANCE));
    }

    @Test
    void finishStaysDisabledWithTheCheckersMessage() throws Exception {
        NewParameterGroupWizard wizard = open(new NewParameterGroupWizard(), "Demo.parameters");
        IWizardPage page = wizard.getPages()[0];
        assertFalse(wizard.canFinish());
        // An empty name disables Finish but does not show an error yet.
        assertNull(page.getErrorMessage());

        name(wizard, "1st");
        assertFalse(wizard.canFinish());
        // The expected text is taken from ClientChecker, so the test does not repeat its wording.
        assertEquals(ClientChecker.checkPythonConformName("1st").getDescription(), page.getErrorMessage());

        name(wizard, "engine");
        assertFalse(wizard.canFinish());
        // The page refuses "engine" because of an existing "Engine", so its name check ignores
        // case, unlike Model.create, which compares names exactly.
        assertEquals("'Demo.parameters' already holds an element named 'Engine'.", page.getErrorMessage());

        name(wizard, "engine2");
        assertTrue(wizard.canFinish());
        assertNull(page.getErrorMessage());
    }

    @Test
    void withoutASelectedPackageTheUserMustPickOne() {
        // null opens the wizard on StructuredSelection.EMPTY, so no container is preset.
        NewParameterSetWizard wizard = open(new NewParameterSetWizard(), null);
        name(wizard, "Free");
        assertFalse(wizard.canFinish());
        assertEquals("Please select a Package.", wizard.getPages()[0].getErrorMessage());
    }

    private <W extends AbstractEXAMNewResourceWizard> W open(W wizard, String selected) {
        wizard.init(null, selected == null ? StructuredSelection.EMPTY : new StructuredSelection(element(selected)));
        WizardDialog dialog = new WizardDialog(shell, wizard);
        // create() builds the shell and the page controls without opening the dialog, so
        // getControl() returns the widgets and no event loop blocks the test.
        dialog.setBlockOnOpen(false);
        dialog.create();
        return wizard;
    }

    private BrowserElementTO element(String fullname) {
        try {
            // Gives null for an unknown name; the checked server exceptions are wrapped so the
            // helper can be used inside expressions and field initialisers.
            return server.modeler().findByFullname(fullname);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void name(AbstractEXAMNewResourceWizard wizard, String name) {
        widgets(wizard.getPages()[0].getControl(), StyledText.class).get(0).setText(name);
    }

    private static BrowserElementTO finish(AbstractEXAMNewResourceWizard wizard) {
        // The start page's error message becomes the failure text, so a disabled Finish says why;
        // String.valueOf turns a null message into "null".
        assertTrue(wizard.canFinish(), String.valueOf(wizard.getStartingPage().getErrorMessage()));
        assertTrue(wizard.performFinish());
        return wizard.getCreationResult().getCreatedElement();
    }

    /** Adds the elements to a list of the page as its Add button does. */
    @SuppressWarnings("unchecked")
    private static void addToList(IWizardPage page, String list, ModelElementTO... elements) throws Exception {
        // parentList is declared in MultipleInheritanceWizardPage, and getDeclaredField does not
        // search superclasses, so the page's own class would not find it; other lists are looked
        // up on the page's class.
        Class<?> type = list.equals("parentList") ? MultipleInheritanceWizardPage.class : page.getClass();
        ((ElementListFieldEditor<ModelElementTO>) field(type, list).get(page)).initSelection(List.of(elements), true);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // The fields read here are not public, so access is opened before get or set.
        field.setAccessible(true);
        return field;
    }

    private List<String> related(ModelElementTO element, String relationType) throws Exception {
        List<String> names = new ArrayList<>();
        // The relation service wraps its result, so the relations are unwrapped from the context
        // resident and cast.
        RelationPropertiesCTO relations = (RelationPropertiesCTO) server.properties().loadRelations(element)
                .getContextResident();
        for (RelationTO relation : relations.getRelations()) {
            // Only outgoing relations count, so the names are the element's own bases or flows,
            // not elements that point at it.
            if (relation.getRelationType().equals(relationType) && !relation.isIncoming()) {
                relation.getReferenced().forEach(r -> names.add(r.getFullname().getDisplayText()));
            }
        }
        return names;
    }

    /** The widgets of the type below the control, in the order of the page. */
    private static <W extends Control> List<W> widgets(Control control, Class<W> type) {
        List<W> found = new ArrayList<>();
        // The control is added before its children are searched, depth-first, so the list follows
        // the order in which the page created its widgets and indexes such as get(1) stay stable.
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                found.addAll(widgets(child, type));
            }
        }
        return found;
    }
}
