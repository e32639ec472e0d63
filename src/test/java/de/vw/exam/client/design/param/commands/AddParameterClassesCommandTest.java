/*
 * Checks which selections AddParameterClassesCommand.validateObjects accepts for the CityDrive set
 * shown in a ParameterSetEditor. Before each test, open connects to the server and opens the
 * editor in a new Shell. The test turns fullnames into a selection array through the server's
 * modeler and reads the status that comes back. After each test, close disposes the editor before
 * its shell.
 */
package de.vw.exam.client.design.param.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.client.design.param.editor.EditorTestSupport;
import de.vw.exam.client.design.param.editor.ps.ParameterSetEditor;
import de.vw.exam.client.rpc.api.ExamServer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Which classes and groups the "Add Parameter Classes or Groups" dialog lets the user pick. */
class AddParameterClassesCommandTest {

    private ExamServer server;

    private Shell shell;

    private ParameterSetEditor editor;

    @BeforeEach
    void open() throws Exception {
        server = EditorTestSupport.connect();
        shell = new Shell();
        editor = EditorTestSupport.openSet(shell, "Demo.sets.CityDrive");
    }

    @AfterEach
    void close() {
        editor.dispose();
        shell.dispose();
    }

    @Test
    void onlyClassesAndGroupsNotInTheSetCanBePicked() throws Exception {
        AddParameterClassesCommand command = new AddParameterClassesCommand();

        // TurboEngine is not yet in CityDrive, so it alone gives OK. Adding Environment, which the
        // set already holds, makes the whole selection fail, so one inserted element is enough to
        // refuse it.
        assertEquals(IStatus.OK, validate(command, "Demo.parameters.TurboEngine").getSeverity());
        assertEquals("ParameterClass(es) or ParameterGroup(s) already inserted!",
                validate(command, "Demo.parameters.TurboEngine", "Demo.parameters.Environment").getMessage());
        // A package is neither a class nor a group.
        assertEquals("Please select ParameterClass(es) or ParameterGroup(s) only!", validate(command, "Demo.parameters").getMessage());
        // An empty selection is refused with ERROR as well.
        assertEquals(IStatus.ERROR, command.validateObjects(editor, new Object[0]).getSeverity());
    }

    private IStatus validate(AddParameterClassesCommand command, String... fullnames) throws Exception {
        Object[] selected = new Object[fullnames.length];
        for (int i = 0; i < fullnames.length; i++) {
            // Each fullname is looked up on its own, and the array keeps the argument order.
            selected[i] = server.modeler().findByFullname(fullnames[i]);
        }
        return command.validateObjects(editor, selected);
    }
}
