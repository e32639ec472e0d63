/*
 * Flips one element kind in the browser on the active page. The kind's name arrives as the command
 * parameter set by the filter menu, and setKindShown updates the browser's filter and refreshes
 * its viewer.
 */
package de.vw.exam.client.common.browser.filter;

import de.vw.exam.client.common.browser.AbstractBrowserView;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

/** Handler of a browser's filter command: shows the kind of the parameter if hidden, else hides it. */
public class BrowserFilterHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        AbstractBrowserView browser = AbstractBrowserView
                .find(HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage());
        String kindName = event.getParameter(AbstractFilterContributionItem.KIND_PARAMETER);
        // Without a browser or a parameter the command does nothing.
        if (browser != null && kindName != null) {
            // valueOf throws IllegalArgumentException for a name that matches no ElementKind
            // constant.
            ElementKind kind = ElementKind.valueOf(kindName);
            browser.setKindShown(kind, !browser.isKindShown(kind));
        }
        return null;
    }
}
