/*
 * Supplies the input validator used when a model element is renamed. The validator first checks
 * that the name is a Python identifier. If the element already exists on the server, it also asks
 * the server for the element's parent and compares the name with those of the parent's other
 * children. A null result means the name is accepted; otherwise the result is the message to show.
 */
package de.vw.exam.client.common.core.validator;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.EnumSet;

/** Gives the validator of new names for a model element. */
public final class ExamNameValidatorFactory {

    private ExamNameValidatorFactory() {
    }

    /**
     * A name must be a Python identifier; an element the server has (one with an id) must not take
     * the name of another element beside it.
     */
    public static AbstractNameValidator getInputValidator(final ModelElementTO element) {
        return new AbstractNameValidator() {
            @Override
            public String isValid(String newText) {
                String error = checkPythonName(newText);
                // The server is only consulted for a name that already passes the Python check and
                // for an element that has an id. A new element without an id only gets the local
                // check.
                if (error != null || element == null || element.getId() == null) {
                    return error;
                }
                return checkSiblings(element, newText);
            }
        };
    }

    private static String checkSiblings(ModelElementTO element, String name) {
        // Without a server connection the parent stays null, and the name is accepted after the
        // local check alone.
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        try {
            BrowserElementTO parent = server == null ? null : server.modeler().getParent(element.getId());
            if (parent == null) {
                return null;
            }
            // All element kinds are fetched, so a name also collides with a sibling of a different
            // kind.
            for (BrowserElementTO sibling : server.modeler().getChildren(parent, EnumSet.allOf(ElementKind.class))) {
                // The element itself is skipped, so keeping its current name passes.
                if (!sibling.getId().equals(element.getId()) && name.equals(sibling.getName().getDisplayText())) {
                    return "'" + parent.getName().getDisplayText() + "' already holds an element named '" + name + "'.";
                }
            }
        } catch (Exception e) {
            // A failed server call is logged and falls through to null, so the name is accepted.
            Log.logger(ExamNameValidatorFactory.class).error("Could not check the name " + name, e);
        }
        return null;
    }
}
