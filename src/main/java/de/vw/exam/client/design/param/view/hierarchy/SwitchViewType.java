/*
 * Handles the radio command that selects the hierarchy mode. It stores the chosen key as the
 * command's radio state, and when the key names a HierarchyViewType and the active part is
 * ParameterSetHierarchyView, it asks that view to reload. The view reads the mode back from the
 * same radio state, so the state has to be updated first.
 */
package de.vw.exam.client.design.param.view.hierarchy;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.RadioState;

public class SwitchViewType extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Choosing the option that is already active does nothing.
        if (HandlerUtil.matchesRadioState(event)) {
            return null;
        }

        String currentState = event.getParameter(RadioState.PARAMETER_ID);
        HandlerUtil.updateRadioState(event.getCommand(), currentState);

        HierarchyViewType type = HierarchyViewType.getByKey(currentState);
        // An unknown key still updates the radio state but does not trigger a reload.
        if (type != null) {
            IWorkbenchPart part = HandlerUtil.getActivePartChecked(event);
            if (part instanceof ParameterSetHierarchyView) {
                ((ParameterSetHierarchyView) part).viewTypeChanged();
            }
        }
        return null;
    }
}
