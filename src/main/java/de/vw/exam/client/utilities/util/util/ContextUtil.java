/*
 * Activates a context and then walks up its parents, activating each one, until it reaches a
 * context that is undefined or has no parent.
 */
package de.vw.exam.client.utilities.util.util;

import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.commands.contexts.Context;
import org.eclipse.ui.contexts.IContextService;

public final class ContextUtil {

    private ContextUtil() {
    }

    /** Activates the context and the contexts it is a child of. */
    public static void activateBranch(IContextService contextService, String contextId) {
        String id = contextId;
        while (id != null) {
            contextService.activateContext(id);
            Context context = contextService.getContext(id);
            try {
                // The id is activated before its definition is checked, so an undefined id is
                // still activated and then ends the walk. A NotDefinedException thrown by
                // getParentId also ends the walk.
                id = context.isDefined() ? context.getParentId() : null;
            } catch (NotDefinedException e) {
                id = null;
            }
        }
    }
}
