package de.vw.exam.client.common.core.constraints;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.NameTO;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checks the client makes before it sends names to the server: the model's elements become Python
 * names, so a name must be a Python identifier that is no keyword, and unique in its package.
 */
public final class ClientChecker {

    /**
     * matches() needs the whole name to fit and only ASCII passes. For example, "x1" and "_a"
     * pass, while "1x", "a-b" and "ä" fail.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    /**
     * Only the listed words are refused, so soft keywords such as match are accepted.
     */
    private static final Set<String> KEYWORDS = Set.of("False", "None", "True", "and", "as", "assert", "async",
            "await", "break", "class", "continue", "def", "del", "elif", "else", "except", "finally", "for", "from",
            "global", "if", "import", "in", "is", "lambda", "nonlocal", "not", "or", "pass", "raise", "return", "try",
            "while", "with", "yield");

    private ClientChecker() {
    }

    /** Consistent for a Python identifier (ASCII letters, digits, underscores; no digit first) that is no keyword. */
    public static ResultModel checkPythonConformName(String name) {
        // The empty check comes first, so that an empty name gets its own message.
        if (name == null || name.isEmpty()) {
            return new ResultModel(false, "The name must not be empty.");
        }
        if (!IDENTIFIER.matcher(name).matches()) {
            return new ResultModel(false, "'" + name + "' is not a Python identifier: it must start with a letter or '_' "
                    + "and hold only letters, digits and '_'.");
        }
        // The check is case-sensitive, so "none" passes while "None" does not.
        if (KEYWORDS.contains(name)) {
            return new ResultModel(false, "'" + name + "' is a Python keyword.");
        }
        return ResultModel.CONSISTENT;
    }

    /**
     * Consistent when no element of the container (a package, or a parameter class or group) has the
     * name; with ignoreCase, names that differ only in case count as the same (Python modules made from
     * them would clash on a file system that ignores case).
     */
    public static ResultModel checkDuplicateName(ModelElementTO container, NameTO name, boolean ignoreCase) {
        // A missing container or name counts as consistent, since there is nothing to compare.
        if (container == null || name == null) {
            return ResultModel.CONSISTENT;
        }
        String text = name.getDisplayText();
        try {
            for (BrowserElementTO child : ExamServerRepo.INSTANCE.srv().modeler().getChildren(container,
                    ElementKindUtil.ELEMENT_ALL)) {
                // A child without a name never matches, because equals and equalsIgnoreCase are
                // false for null.
                String other = child.getName() == null ? null : child.getName().getDisplayText();
                // For example, "Speed" against "speed" is a duplicate only with ignoreCase.
                if (ignoreCase ? text.equalsIgnoreCase(other) : text.equals(other)) {
                    return new ResultModel(false, "'" + label(container) + "' already holds an element named '"
                            + other + "'.");
                }
            }
            return ResultModel.CONSISTENT;
        } catch (ExamException | RemoteException e) {
            return new ResultModel(false, "The names in '" + label(container) + "' cannot be checked: " + e.getMessage());
        }
    }

    private static String label(ModelElementTO element) {
        // The full name is preferred, then the name, then the id.
        if (element.getFullname() != null) {
            return element.getFullname().getDisplayText();
        }
        return element.getName() == null ? element.getId() : element.getName().getDisplayText();
    }
}
