package de.vw.exam.client.common.core.validator;

import de.vw.exam.client.common.core.constraints.ClientChecker;

import org.eclipse.jface.dialogs.IInputValidator;

/** Checks a new name of a model element: {@link #isValid} gives null for a good name, else why not. */
public abstract class AbstractNameValidator implements IInputValidator {

    /** Null when the name is a Python identifier (not a keyword), else why it is not. */
    protected static String checkPythonName(String name) {
        // getDescription() gives null when the name passes the check, which is what isValid must
        // return for a good name.
        return ClientChecker.checkPythonConformName(name).getDescription();
    }
}
