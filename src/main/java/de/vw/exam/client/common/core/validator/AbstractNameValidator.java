package de.vw.exam.client.common.core.validator;

import org.eclipse.jface.dialogs.IInputValidator;

/** Checks a new name of a model element: {@link #isValid} gives null for a good name, else why not. */
public abstract class AbstractNameValidator implements IInputValidator {

    private static final java.util.Set<String> PYTHON_KEYWORDS = java.util.Set.of("False", "None", "True", "and", "as",
            "assert", "async", "await", "break", "class", "continue", "def", "del", "elif", "else", "except",
            "finally", "for", "from", "global", "if", "import", "in", "is", "lambda", "nonlocal", "not", "or", "pass",
            "raise", "return", "try", "while", "with", "yield");

    /** Null when the name is a Python identifier (not a keyword), else why it is not. */
    protected static String checkPythonName(String name) {
        if (name == null || name.isEmpty()) {
            return "The name must not be empty.";
        }
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return "'" + name + "' is not a Python identifier: it must start with a letter or '_' and hold only letters, digits and '_'.";
        }
        if (PYTHON_KEYWORDS.contains(name)) {
            return "'" + name + "' is a Python keyword.";
        }
        return null;
    }
}
