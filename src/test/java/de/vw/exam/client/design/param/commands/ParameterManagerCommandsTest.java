/*
 * Runs the Parameter Manager editor's context menu commands end to end. Each test opens a set or
 * test flow with open, picks rows by set name with select, and runs a command with execute. It
 * then checks the editor's sets, tab rows, columns and values, and after editor.doSave it checks
 * what the server holds. Question dialogs are answered through the static MessageDialog mock in
 * statics.dialogs, and wizards through whenOpen callbacks that fill in the page and press Finish.
 * Preference switches decide where copies go. The helpers parents, rows and columns turn server
 * parents, tab rows and tab columns into name lists for comparison.
 */
package de.vw.exam.client.design.param.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;

import de.vw.exam.client.design.param.editor.PMCTabItem;
import de.vw.exam.client.design.param.editor.PMEditorFixture;
import de.vw.exam.client.design.param.preference.ParamPreferenceConstants;
import de.vw.exam.client.design.param.propertytester.IsPSCopyablePropertyTester;
import de.vw.exam.client.design.param.propertytester.IsPSDeletablePropertyTester;
import de.vw.exam.client.design.param.propertytester.IsTestFlowCompletablePropertyTester;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.design.param.wizard.AbstractAddWizardPage;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.parameter.PMCopiedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.Test;

/** The Parameter Manager editor's commands on the server stand-in, as the user runs them from its context menu. */
class ParameterManagerCommandsTest extends PMEditorFixture {

    @Test
    void duplicatesGoToTheParentPackageOrItsSubpackageAndKeepTheirParentsOnlyAsDeepCopies() throws Exception {
        open("Demo.sets.CityDrive");
        select("HighwayDrive");
        // No placement preference has been set in this test yet. The copy lands in Demo.sets, the
        // package of its original, under the first free suffix _1, and it keeps inheriting like
        // the original.
        execute(new CopyParameterSetsCommand());
        PMCopiedParameterSetTO deep = (PMCopiedParameterSetTO) set("HighwayDrive_1");
        assertEquals("Demo.sets", deep.getPackageFullname().getDisplayText());
        assertFalse(deep.isDoNotInheritLikeOriginal());
        // The copy's first Engine value is the original's 130, so values are carried over into the
        // copy.
        assertEquals("130", DataAccessor.getValue(DataAccessor.getValues(tab("Engine").getPMParameterContainer(), deep).get(0))
                .getDisplayText());

        // With RADIO_VALUE_SUB_PACKAGE switched by preferences, the next copy goes into the child
        // package Subpackage under Demo.sets and stops inheriting like the original.
        preferences(ParamPreferenceConstants.RADIO_VALUE_SUB_PACKAGE, false);
        select("HighwayDrive");
        execute(new CopyParameterSetsCommand());
        // The suffix counts on to _2 because HighwayDrive_1 is already taken.
        PMCopiedParameterSetTO flat = (PMCopiedParameterSetTO) set("HighwayDrive_2");
        assertEquals("Demo.sets.Subpackage", flat.getPackageFullname().getDisplayText());
        assertEquals("Subpackage", flat.getChildPackage());
        assertTrue(flat.isDoNotInheritLikeOriginal());

        // parents() asks the server, so the parent links can only be checked after the save.
        editor.doSave(null);
        assertEquals(List.of("CityDrive"), parents("Demo.sets.HighwayDrive_1"));
        assertEquals(List.of(), parents("Demo.sets.Subpackage.HighwayDrive_2"));
        // After the save, the editor's list holds HighwayDrive_1 but not HighwayDrive_2.
        assertEquals(List.of("CityDrive", "HighwayDrive", "HighwayDrive_1"), names(), "the flat copy derives from nothing");
    }

    @Test
    void askingCopiesThroughTheWizardWithTheNamePackageAndParentsTheUserGives() throws Exception {
        open("Demo.sets.CityDrive");
        preferences(ParamPreferenceConstants.RADIO_VALUE_ASK_PACKAGE, false);
        select("HighwayDrive");
        // The callback is registered before execute, so it is in place when the copy wizard opens.
        whenOpen(dialog -> {
            Control page = ((WizardDialog) dialog).getCurrentPage().getControl();
            // The second StyledText on the page holds the proposed name, which is the original
            // name with the first free suffix.
            assertEquals("HighwayDrive_1", widgets(page, StyledText.class).get(1).getText());
            widgets(page, StyledText.class).get(1).setText("WetDrive");
            Button sameParents = widgets(page, Button.class).stream()
                    .filter(b -> b.getText().equals("Copy should have same Parents")).findFirst().get();
            // The preference was set with false above, so the box starts unticked. Ticking it here
            // gives the copy CityDrive as its parent.
            assertFalse(sameParents.getSelection(), "as the preference says");
            sameParents.setSelection(true);
            press(dialog.getShell(), "Finish");
        });
        execute(new CopyParameterSetsCommand());

        editor.doSave(null);
        assertEquals(List.of("CityDrive"), parents("Demo.sets.WetDrive"));
    }

    @Test
    void removingAsksTwiceAndTheSaveDeletesTheSet() throws Exception {
        open("Demo.sets.CityDrive");
        // Every question is answered yes, so both confirmations go through.
        statics.dialogs.when(() -> MessageDialog.openQuestion(any(), anyString(), anyString())).thenReturn(true);
        select("HighwayDrive");
        String id = ((ParameterSetTO) set("HighwayDrive")).getId();
        execute(new DeleteParameterSetsCommand());

        // Both questions get a null parent shell. The first names the single selected set, and the
        // second asks whether to delete the server entity as well.
        statics.dialogs.verify(() -> MessageDialog.openQuestion(null, "Confirm removal", "Are you sure to remove HighwayDrive?"));
        statics.dialogs.verify(() -> MessageDialog.openQuestion(null, "Confirm deletion", "Delete entity of HighwayDrive as well?"));
        assertEquals(List.of("CityDrive"), names());
        // Removal only queues the set's id on the linked element. The server entity is deleted by
        // doSave, after which element() finds nothing.
        assertEquals(List.of(id), editor.getLinkedElement().getParameterSetsToDelete());
        editor.doSave(null);
        assertNull(element("Demo.sets.HighwayDrive"));
    }

    @Test
    void setsInUseOrLockedByAnotherSessionAreOnlyRemovedFromTheEditor() throws Exception {
        // In the DriveTest flow, CityDrive and WinterDrive leave the editor, but neither is
        // queued, and the deletion question is never asked.
        open("Demo.flows.DriveTest");
        statics.dialogs.when(() -> MessageDialog.openQuestion(any(), anyString(), anyString())).thenReturn(true);
        select("CityDrive", "WinterDrive");
        execute(new DeleteParameterSetsCommand());

        // With two sets selected, the removal question counts them instead of naming them.
        statics.dialogs.verify(() -> MessageDialog.openQuestion(null, "Confirm removal", "Are you sure to remove these 2 objects?"));
        statics.dialogs.verify(() -> MessageDialog.openQuestion(any(), eq("Confirm deletion"), anyString()), never());
        assertEquals(List.of(), names());
        assertTrue(editor.getLinkedElement().getParameterSetsToDelete().isEmpty());

        // With nothing selected the command asks nothing, so the question count stays at the
        // single one from before.
        select();
        execute(new DeleteParameterSetsCommand());
        statics.dialogs.verify(() -> MessageDialog.openQuestion(any(), anyString(), anyString()), times(1));
    }

    @Test
    void existingSetsAreAddedUnlessTheTabShowsThemAlready() throws Exception {
        open("Demo.sets.HighwayDrive");
        AddExistingParameterSetsCommand command = new AddExistingParameterSetsCommand();
        // HighwayDrive is the set being edited, so it is already shown.
        assertEquals("ParameterSet(s) already inserted!", command.validateObjects(editor, new Object[] { element("Demo.sets.HighwayDrive") })
                .getMessage());
        assertEquals("Please select ParameterSet(s) only!", command.validateObjects(editor, new Object[] { element("Demo.sets") })
                .getMessage());
        assertEquals(IStatus.OK, command.validateObjects(editor, new Object[] { element("Demo.sets.CityDrive") }).getSeverity());

        editor.addExistingParameterSets(List.of((ParameterSetTO) element("Demo.sets.CityDrive")));
        // The added set is appended after the edited set in the editor's list, while the
        // Environment tab shows its rows in the other order.
        assertEquals(List.of("HighwayDrive", "CityDrive"), names());
        assertEquals(List.of("CityDrive", "HighwayDrive"), rows(tab("Environment")));
    }

    @Test
    void aNewSetFromTheWizardDerivesFromTheEditedSet() throws Exception {
        open("Demo.sets.CityDrive");
        whenOpen(dialog -> {
            // On the new set page, the first StyledText takes the name.
            widgets(((WizardDialog) dialog).getCurrentPage().getControl(), StyledText.class).get(0).setText("RainDrive");
            press(dialog.getShell(), "Finish");
        });
        execute(new AddNewParameterSetCommand());
        // Until the save, the new set exists in the editor as a PMCreatedParameterSetTO. After
        // doSave, the server lists the edited set CityDrive as its parent.
        assertTrue(set("RainDrive") instanceof PMCreatedParameterSetTO);

        editor.doSave(null);
        assertEquals(List.of("CityDrive"), parents("Demo.sets.RainDrive"));
    }

    @Test
    void aClassOrGroupNotShownYetBecomesANewTab() throws Exception {
        open("Demo.sets.CityDrive");
        AddParameterClassesCommand command = new AddParameterClassesCommand();
        // Engine is already a tab of CityDrive.
        assertEquals("ParameterClass(es) or ParameterGroup(s) already inserted!",
                command.validateObjects(editor, new Object[] { element("Demo.parameters.Engine") }).getMessage());
        assertEquals(IStatus.OK, command.validateObjects(editor, new Object[] { element("Demo.parameters.TurboEngine") }).getSeverity());

        editor.addExistingParameterContainers(List.of((ParameterContainerTO) element("Demo.parameters.TurboEngine")));
        // The new tab gets a row for each set the editor shows.
        assertEquals(List.of("CityDrive", "HighwayDrive"), rows(tab("TurboEngine")));
    }

    @Test
    void parametersPickedInTheWizardBecomeColumnsWithTheirDefaultValues() throws Exception {
        open("Demo.sets.CityDrive");
        PMCTabItem engine = tab("Engine");
        whenOpen(dialog -> {
            try {
                AbstractAddWizardPage<?> page = (AbstractAddWizardPage<?>) ((WizardDialog) dialog).getCurrentPage();
                // The page's tree viewer is a private field named viewer, so it is read by
                // reflection. expandAll creates the item for the nested rpm parameter so it can be
                // selected.
                Field viewerField = AbstractAddWizardPage.class.getDeclaredField("viewer");
                viewerField.setAccessible(true);
                TreeViewer viewer = (TreeViewer) viewerField.get(page);
                viewer.expandAll();
                viewer.setSelection(new StructuredSelection(element("Demo.parameters.Engine.rpm")));
                assertTrue(page.isPageComplete());
            } catch (Exception e) {
                // Reflection throws checked exceptions, so they are wrapped in an unchecked one
                // and the callback body throws none.
                throw new IllegalStateException(e);
            }
            press(dialog.getShell(), "Finish");
        });
        execute(new AddParametersCommand());

        // rpm becomes the third column, after the existing speed and mode.
        assertEquals(List.of("speed", "mode", "rpm"), columns(engine));
        for (PMParameterSetContentTO set : engine.getParameterSetContents()) {
            // Index 2 is the new rpm column, and every set in the tab holds its default [800,
            // 6000].
            assertEquals("[800, 6000]", DataAccessor.getValues(engine.getPMParameterContainer(), set).get(2).getValue().getDisplayText());
        }
    }

    @Test
    void completingATestFlowAddsTheParametersOfTheContainersItUses() throws Exception {
        open("Demo.flows.DriveTest");
        // The command runs with no selection and works on the opened flow's containers.
        execute(new CompleteParameterSetsCommand());

        assertEquals(List.of("speed", "mode", "rpm", "assists"), columns(tab("Engine")));
        assertEquals(List.of("temperature", "road"), columns(tab("Environment")));
        PMParameterSetContentTO city = set("CityDrive");
        // In Environment, index 1 is road with the default 'dry'. CityDrive's own speed of 50 is
        // not overwritten.
        assertEquals("'dry'", DataAccessor.getValues(tab("Environment").getPMParameterContainer(), city).get(1).getValue().getDisplayText());
        assertEquals("50", DataAccessor.getValues(tab("Engine").getPMParameterContainer(), city).get(0).getValue().getDisplayText(),
                "a value the set has stays");
    }

    @Test
    void theCommandsAreEnabledForTheirSelectionsInAWritableEditorAndCompletingForTestFlowsOnly() throws Exception {
        open("Demo.flows.DriveTest");
        // The list is copied, so adding a non-set entry later leaves the linked element's list as
        // it was.
        List<Object> sets = new ArrayList<>(editor.getLinkedElement().getParameterSets());
        IsPSCopyablePropertyTester copyable = new IsPSCopyablePropertyTester();
        // The testers accept only a non-empty list that holds nothing but sets, and only under
        // their own property name. The following lines break each of these conditions in turn.
        assertTrue(copyable.test(sets, "isPSCopyable", null, null));
        assertTrue(new IsPSDeletablePropertyTester().test(sets, "isPSDeletable", null, null));
        assertFalse(copyable.test(List.of(), "isPSCopyable", null, null), "nothing selected");
        sets.add("a group row");
        assertFalse(copyable.test(sets, "isPSCopyable", null, null), "not sets only");
        assertFalse(copyable.test(sets.get(0), "isPSCopyable", null, null), "no list");
        assertFalse(copyable.test(List.of(sets.get(0)), "isPSDeletable", null, null), "another property");
        IsTestFlowCompletablePropertyTester completable = new IsTestFlowCompletablePropertyTester();
        // In a test flow editor, completion is enabled even with an empty selection.
        assertTrue(completable.test(List.of(), "isTFCompletable", null, null));

        // Once a plain set is open, completion is off.
        open("Demo.sets.CityDrive");
        assertFalse(completable.test(List.of(), "isTFCompletable", null, null));
        open("Demo.sets.WinterDrive");
        // WinterDrive is locked, so neither deleting nor copying it is enabled.
        assertFalse(editor.isWritable(), "locked by another session");
        assertFalse(new IsPSDeletablePropertyTester().test(List.of(set("WinterDrive")), "isPSDeletable", null, null));
        assertFalse(copyable.test(List.of(set("WinterDrive")), "isPSCopyable", null, null));
    }

    private List<String> parents(String fullname) throws Exception {
        // Resolves the fullname to its element id and collects the display names of the parent
        // sets in the order the server returns them.
        List<String> names = new ArrayList<>();
        server.param().getParentParameterSets(element(fullname).getId()).forEach(p -> names.add(p.getName().getDisplayText()));
        return names;
    }

    private static List<String> rows(PMCTabItem tab) {
        // The names of the sets shown as the tab's rows, in tab order.
        List<String> names = new ArrayList<>();
        tab.getParameterSetContents().forEach(s -> names.add(DataAccessor.getNameTO(s).getDisplayText()));
        return names;
    }

    private static List<String> columns(PMCTabItem tab) {
        // The display names of the tab's column parameters, from left to right.
        List<String> names = new ArrayList<>();
        for (ParameterTO p : tab.getParametersInColumns()) {
            names.add(p.getName().getDisplayText());
        }
        return names;
    }
}
