/*
 * Tests the client's name checks. checkPythonConformName is run on lists of accepted and rejected
 * names, and checkDuplicateName is run against the children of a package fetched over a server
 * connection, with and without the case-ignoring flag.
 */
package de.vw.exam.client.common.core.constraints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.junit.jupiter.api.Test;

/** The client's name rules: Python-conform names, unique in their package. */
class ClientCheckerTest {

    @Test
    void pythonConformNamesAreIdentifiersThatAreNoKeywords() {
        for (String name : new String[] { "speed", "_hidden", "Engine2", "x_1" }) {
            assertTrue(ClientChecker.checkPythonConformName(name).isConsistent(), name);
        }
        // Rejected, in turn, for being empty, a leading digit, a space, a hyphen, a non-ASCII
        // letter, and two Python keywords; each result must also carry a non-empty description.
        for (String name : new String[] { "", "2fast", "top speed", "gear-box", "Motor\u00e4", "class", "None" }) {
            ResultModel result = ClientChecker.checkPythonConformName(name);
            assertFalse(result.isConsistent(), name);
            assertFalse(result.getDescription().isEmpty());
        }
        // A null name is rejected rather than throwing.
        assertFalse(ClientChecker.checkPythonConformName(null).isConsistent());
        assertEquals("'class' is a Python keyword.", ClientChecker.checkPythonConformName("class").getDescription());
    }

    @Test
    void aNameOfThePackageIsADuplicateIgnoringCaseIfAsked() throws Exception {
        ExamServer server = ExamServerRepo.INSTANCE.connect();
        ModelElementTO parameters = server.modeler().findByFullname("Demo.parameters");

        // The third argument is the case flag. "Engine" clashes with false, while "ENGINE" clashes
        // only with true, so false compares exactly and true ignores case.
        ResultModel engine = ClientChecker.checkDuplicateName(parameters, NameUtil.createSimpleNameTO("Engine"), false);
        assertFalse(engine.isConsistent());
        assertEquals("'Demo.parameters' already holds an element named 'Engine'.", engine.getDescription());
        assertFalse(ClientChecker.checkDuplicateName(parameters, NameUtil.createSimpleNameTO("ENGINE"), true).isConsistent());
        assertTrue(ClientChecker.checkDuplicateName(parameters, NameUtil.createSimpleNameTO("ENGINE"), false).isConsistent());
        // Names of other packages and of the elements inside the package's elements do not count.
        assertTrue(ClientChecker.checkDuplicateName(parameters, NameUtil.createSimpleNameTO("CityDrive"), true).isConsistent());
        assertTrue(ClientChecker.checkDuplicateName(parameters, NameUtil.createSimpleNameTO("speed"), true).isConsistent());
        // With no package there is nothing to clash with, so the name passes.
        assertTrue(ClientChecker.checkDuplicateName(null, NameUtil.createSimpleNameTO("x"), true).isConsistent());
    }
}
