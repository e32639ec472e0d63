package de.vw.exam.client.common.browser.filter;

import de.vw.exam.client.common.browser.AbstractBrowserView;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;

import java.util.Collections;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * The dynamic filter menu of a browser: one check item a kind, checked while the browser shows it;
 * choosing one runs the subclass's filter command with the kind ({@link #KIND_PARAMETER}).
 */
public abstract class AbstractFilterContributionItem extends ContributionItem {

    /** The parameter of the filter command: the name of the kind to show or hide. */
    public static final String KIND_PARAMETER = "de.vw.exam.client.common.browser.filter.kind";

    /** The id of the browser's filter command. */
    protected abstract String getCommandId();

    @Override
    public boolean isDynamic() {
        // Being dynamic, the menu is filled anew each time it opens, so the checks follow the
        // current state.
        return true;
    }

    @Override
    public void fill(Menu menu, int index) {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // The browser is found from the active page, which may not be the one whose menu this is.
        AbstractBrowserView browser = window == null ? null : AbstractBrowserView.find(window.getActivePage());
        if (browser == null) {
            return;
        }
        // Items are inserted from index on, one position each, in enum order without the package
        // kinds.
        int position = index;
        for (ElementKind kind : browser.getFilterableKinds()) {
            MenuItem item = new MenuItem(menu, SWT.CHECK, position++);
            item.setText(EnumPresentationUtil.getEnglishText(kind));
            item.setSelection(browser.isKindShown(kind));
            // While the filter is off the items are greyed, because the shown kinds only matter
            // while it is on.
            item.setEnabled(browser.isFilterEnabled());
            // The item only runs the command; the handler changes the state, and the next fill
            // shows the change.
            item.addListener(SWT.Selection, event -> run(kind));
        }
    }

    private void run(ElementKind kind) {
        ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
        ParameterizedCommand command = ParameterizedCommand.generateCommand(commands.getCommand(getCommandId()),
                Collections.singletonMap(KIND_PARAMETER, kind.name()));
        try {
            // A failure of the command is only logged.
            PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
        } catch (Exception e) {
            Log.logger(this).error(e);
        }
    }
}
