package de.vw.exam.client.common.browser;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler of a browser's toggle commands (toggle state {@code org.eclipse.ui.commands.toggleState}):
 * the filter command switches the kind filter of the browsers that name it, the link command their
 * link with the editors.
 */
public class BrowserToggleHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // toggleCommandState gives the state before the toggle, so its negation is the new state.
        boolean on = !HandlerUtil.toggleCommandState(event.getCommand());
        String commandId = event.getCommand().getId();
        // Every browser made on the active page whose filter or link command this is follows the
        // new state; views not yet made are skipped.
        for (IViewReference reference : HandlerUtil.getActiveWorkbenchWindowChecked(event).getActivePage()
                .getViewReferences()) {
            if (reference.getView(false) instanceof AbstractBrowserView) {
                AbstractBrowserView browser = (AbstractBrowserView) reference.getView(false);
                if (commandId.equals(browser.getToggleFilterCommandID())) {
                    browser.setFilterEnabled(on);
                } else if (commandId.equals(browser.getLinkWithEditorCommandId())) {
                    browser.setLinkWithEditor(on);
                }
            }
        }
        return null;
    }
}
