/*
 * Opens the Parameter Manager editor on demo elements through EditorTestSupport and drives its
 * value and name editing supports, the parameter dialog factory and the name validator directly,
 * without a user. Before each test the server connection and a fresh Shell are created. After each
 * test the last opened editor, if any, is disposed, then the shell. Most tests take the editor's
 * first tab and its sets in list order, which the demo data fixes: for example set 0 of DriveTest
 * is CityDrive and set 1 is WinterDrive.
 */
package de.vw.exam.client.design.param.editsupport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import de.vw.exam.client.common.core.validator.ExamNameValidatorFactory;
import de.vw.exam.client.common.ui.celleditor.ICellEditorDialog;
import de.vw.exam.client.design.param.dialog.ParameterDialogFactory;
import de.vw.exam.client.design.param.dialog.ParameterValueEditDialog;
import de.vw.exam.client.design.param.editor.EditorTestSupport;
import de.vw.exam.client.design.param.editor.MultiEnumParameterEditDialog;
import de.vw.exam.client.design.param.editor.PMCTabItem;
import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.design.param.editor.RangeParameterEditDialog;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.List;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/** Editing values and names of sets in the Parameter Manager editor, and the rules it refuses edits by. */
class EditingSupportTest {

    private ExamServer server;

    private Shell shell;

    /**
     * Reassigned when a test opens a second element; close() disposes only the editor held last,
     * so an earlier one must be disposed by the test.
     */
    private ParametermanagerEditor editor;

    @BeforeEach
    void connect() {
        server = EditorTestSupport.connect();
        shell = new Shell();
    }

    @AfterEach
    void close() {
        // Null when a test never opens an editor, as in the validator test.
        if (editor != null) {
            editor.dispose();
        }
        shell.dispose();
    }

    private ParameterSetValueEditingSupport valueSupport(PMCTabItem tab, String parameter) throws Exception {
        ParameterTO p = (ParameterTO) server.modeler().findByFullname(parameter);
        // Builds the value support for one parameter column of the tab, on the tab's tree viewer
        // and parameter container.
        return new ParameterSetValueEditingSupport(tab.getStructureViewer(), editor, tab.getPMParameterContainer(), p);
    }

    @Test
    void aTypedValueIsTheSetsOwnAndMakesTheEditorDirtyAnEmptyOneFallsBackToTheInherited() throws Exception {
        editor = EditorTestSupport.open(shell, "Demo.sets.HighwayDrive");
        PMCTabItem engine = editor.getAllTabItems().get(0);
        PMParameterSetContentTO set = engine.getParameterSetContents().get(0);
        ParameterSetValueEditingSupport speed = valueSupport(engine, "Demo.parameters.Engine.speed");
        // HighwayDrive's own speed is 130, and the set is editable.
        assertTrue(speed.canEdit(set));
        assertEquals("130", ((de.vw.exam.shared.ws1.types.DisplayTextTO) speed.getValue(set)).getDisplayText());

        // Setting a value makes the editor dirty and refreshes the tree, so row 0, column 1 shows
        // the new text.
        speed.setValue(set, NameUtil.createSimpleStringTO("140"));
        assertTrue(editor.isDirty());
        assertEquals("140", engine.getStructureViewer().getTree().getItem(0).getText(1));

        // An empty string clears the set's own value to null, and the tree then shows the
        // inherited 50 instead.
        speed.setValue(set, NameUtil.createSimpleStringTO(""));
        PMParameterValueTO value = DataAccessor.getValues(engine.getPMParameterContainer(), set).get(0);
        assertNull(value.getValue());
        assertEquals("50", engine.getStructureViewer().getTree().getItem(0).getText(1));
    }

    @Test
    void aReadOnlyEditorAndASetLockedByAnotherSessionRefuseEdits() throws Exception {
        editor = EditorTestSupport.open(shell, "Demo.flows.DriveTest");
        PMCTabItem engine = editor.getAllTabItems().get(0);
        List<PMParameterSetContentTO> sets = engine.getParameterSetContents();
        ParameterSetValueEditingSupport speed = valueSupport(engine, "Demo.parameters.Engine.speed");
        ParameterSetNameEditingSupport name = new ParameterSetNameEditingSupport(engine.getStructureViewer(), editor);
        // In DriveTest the first set takes edits of values and name, while the second set, locked
        // by another session, refuses both.
        assertTrue(speed.canEdit(sets.get(0)));
        assertTrue(name.canEdit(sets.get(0)));
        assertFalse(speed.canEdit(sets.get(1)), "WinterDrive is locked by anna");
        assertFalse(name.canEdit(sets.get(1)));
        // A package row, passed as its full name string, is not a set and is refused.
        assertFalse(speed.canEdit("Demo.sets"), "a package row");
        ((PMLoadedParameterSetTO) sets.get(0)).setVisible(false);
        assertFalse(speed.canEdit(sets.get(0)));
        assertFalse(name.canEdit(sets.get(0)));
        // Disposed here because close() only disposes the editor opened next.
        editor.dispose();

        editor = EditorTestSupport.open(shell, "Demo.sets.WinterDrive");
        PMCTabItem environment = editor.getAllTabItems().get(0);
        assertFalse(editor.isWritable());
        PMParameterSetContentTO winter = environment.getParameterSetContents().get(0);
        ((PMLoadedParameterSetTO) winter).getLockedBy().clear();
        assertFalse(valueSupport(environment, "Demo.parameters.Environment.temperature").canEdit(winter), "the editor is read-only");
    }

    @Test
    void theDialogButtonOpensTheRangeMultiEnumOrPlainValueDialog() throws Exception {
        editor = EditorTestSupport.open(shell, "Demo.sets.HighwayDrive");
        // The ids and the expected dialog classes line up by index: rpm gets the range dialog,
        // assists the multi-enum dialog and speed the plain value dialog.
        List<String> ids = List.of(id("Demo.parameters.Engine.rpm"), id("Demo.parameters.Engine.assists"), id("Demo.parameters.Engine.speed"));
        List<PMParameterTO> parameters = server.param().getParameters(ids);
        Class<?>[] dialogs = { RangeParameterEditDialog.class, MultiEnumParameterEditDialog.class, ParameterValueEditDialog.class };
        for (int i = 0; i < 3; i++) {
            // Each parameter is added to the editor's context so the factory can resolve the
            // value's parameter id to its definition.
            editor.getLinkedElement().getContext().add(parameters.get(i));
            PMParameterValueTO value = ParameterMeta.FACTORY.createPMParameterValueTO();
            value.setParameterId(ids.get(i));
            assertEquals(dialogs[i], ParameterDialogFactory.createParamSetValueDialog(value, editor.getLinkedElement().getContext(), shell).getClass());
        }
    }

    @Test
    void aValueOfAnUnknownParameterOpensThePlainDialogAndATableMultiEnumKeepsItsValueOnOk() throws Exception {
        editor = EditorTestSupport.open(shell, "Demo.sets.HighwayDrive");
        PMParameterValueTO value = ParameterMeta.FACTORY.createPMParameterValueTO();
        // An id the context does not hold, which still yields the plain dialog.
        value.setParameterId("unknown");
        Dialog plain = (Dialog) ParameterDialogFactory.createParamSetValueDialog(value, editor.getLinkedElement().getContext(), shell);
        IWorkspace workspace = mock(IWorkspace.class);
        when(workspace.getRoot()).thenReturn(mock(IWorkspaceRoot.class));
        // The workspace root is stubbed so create() can build the plain dialog's controls without
        // a real workspace; the static mock is closed right after.
        try (MockedStatic<ResourcesPlugin> resources = mockStatic(ResourcesPlugin.class)) {
            resources.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
            plain.create();
        }
        plain.close();

        ExamExpressionTO assists = TypesMeta.FACTORY.createExamExpressionTO();
        assists.setDisplayText("[ABS]");
        Dialog multiEnum = (Dialog) ParameterDialogFactory.createParamTableValueDialog(PythonType.MULTI_ENUM, assists, shell);
        multiEnum.create();
        // Firing Selection on the default button presses OK without user input.
        multiEnum.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
        // OK returns the multi-enum value unchanged.
        assertEquals("[ABS]", ((ICellEditorDialog) multiEnum).returnObjectAfterClose().getDisplayText());
    }

    @Test
    void aLoadedSetGetsANewNameACreatedSetItsNameAndARefusedNameChangesNothing() throws Exception {
        editor = EditorTestSupport.open(shell, "Demo.flows.DriveTest");
        PMCTabItem engine = editor.getAllTabItems().get(0);
        PMLoadedParameterSetTO city = (PMLoadedParameterSetTO) engine.getParameterSetContents().get(0);
        ParameterSetNameEditingSupport name = new ParameterSetNameEditingSupport(engine.getStructureViewer(), editor);

        // A loaded set keeps its server name and stores the change as a new name. The tree shows
        // the new name and the editor becomes dirty.
        name.setValue(city, NameUtil.createSimpleStringTO("TownDrive"));
        assertEquals("CityDrive", city.getName().getDisplayText());
        assertEquals("TownDrive", city.getNewName().getDisplayText());
        assertEquals("TownDrive", engine.getStructureViewer().getTree().getItem(0).getText(0));
        assertTrue(editor.isDirty());

        Display display = shell.getDisplay();
        // The refused rename shows a shell titled "Rename"; this timer closes it after 300 ms so
        // setValue can return.
        display.timerExec(300, () -> {
            for (Shell s : display.getShells()) {
                if ("Rename".equals(s.getText())) {
                    s.close();
                }
            }
        });
        name.setValue(city, NameUtil.createSimpleStringTO("WinterDrive"));
        // WinterDrive is already taken in the package, so the displayed name stays at the earlier
        // TownDrive.
        assertEquals("TownDrive", DataAccessor.getDisplayName(city), "taken in the package");

        // A created set has no server name yet; renaming changes its name directly.
        PMCreatedParameterSetTO created = ParameterMeta.FACTORY.createPMCreatedParameterSetTO();
        created.setName(NameUtil.createSimpleNameTO("NewSet"));
        assertTrue(name.canEdit(created));
        name.setValue(created, NameUtil.createSimpleStringTO("NewSet2"));
        assertEquals("NewSet2", created.getName().getDisplayText());
    }

    @Test
    void aNameMustBeAPythonIdentifierAndFreeBesideTheElement() throws Exception {
        BrowserElementTO city = server.modeler().findByFullname("Demo.sets.CityDrive");
        // A valid name yields null; an invalid one yields the message text.
        assertNull(ExamNameValidatorFactory.getInputValidator(city).isValid("City_Drive2"));
        assertEquals("'1bad' is not a Python identifier: it must start with a letter or '_' and hold only letters, digits and '_'.",
                ExamNameValidatorFactory.getInputValidator(city).isValid("1bad"));
        assertEquals("'class' is a Python keyword.", ExamNameValidatorFactory.getInputValidator(city).isValid("class"));
        assertEquals("'sets' already holds an element named 'HighwayDrive'.",
                ExamNameValidatorFactory.getInputValidator(city).isValid("HighwayDrive"));
        // For an element the server does not hold yet, a sibling with that name is no conflict.
        assertNull(ExamNameValidatorFactory.getInputValidator(ParameterMeta.FACTORY.createPMParameterClassTO()).isValid("HighwayDrive"),
                "an element the server does not have yet");
    }

    private String id(String fullname) throws Exception {
        return server.modeler().findByFullname(fullname).getId();
    }
}
