package de.vw.exam.client.common.core.constraints;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.NameTO;

import java.util.EnumSet;
import java.util.Set;

/** Checks of names the client makes before it asks the server. */
public final class ClientChecker {

    private static final Set<String> PYTHON_KEYWORDS = Set.of("False", "None", "True", "and", "as", "assert", "async",
            "await", "break", "class", "continue", "def", "del", "elif", "else", "except", "finally", "for", "from",
            "global", "if", "import", "in", "is", "lambda", "nonlocal", "not", "or", "pass", "raise", "return", "try",
            "while", "with", "yield");

    private ClientChecker() {
    }

    /** Consistent when the name is a Python identifier and no keyword. */
    public static ResultModel checkPythonConformName(String name) {
        if (name == null || name.isEmpty()) {
            return new ResultModel(false, "The name must not be empty.");
        }
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return new ResultModel(false, "'" + name
                    + "' is not a Python identifier: it must start with a letter or '_' and hold only letters, digits and '_'.");
        }
        if (PYTHON_KEYWORDS.contains(name)) {
            return new ResultModel(false, "'" + name + "' is a Python keyword.");
        }
        return ResultModel.OK;
    }

    /**
     * Consistent when the package (as the server has it) holds no element of that name; a package
     * the server does not have yet holds none.
     *
     * @param ignoreCase whether names that differ in case only count as the same
     */
    public static ResultModel checkDuplicateName(PackageTO pkg, NameTO name, boolean ignoreCase) {
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (pkg == null || pkg.getId() == null || server == null) {
            return ResultModel.OK;
        }
        String text = name.getDisplayText();
        try {
            for (ModelElementTO child : server.modeler().getChildren(pkg, EnumSet.allOf(ElementKind.class))) {
                String other = child.getName().getDisplayText();
                if (ignoreCase ? other.equalsIgnoreCase(text) : other.equals(text)) {
                    return new ResultModel(false, "'" + pkg.getName().getDisplayText() + "' already holds an element named '" + text + "'.");
                }
            }
        } catch (Exception e) {
            Log.logger(ClientChecker.class).error("Could not check the name " + text, e);
        }
        return ResultModel.OK;
    }
}
