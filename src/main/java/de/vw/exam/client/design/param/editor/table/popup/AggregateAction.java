package de.vw.exam.client.design.param.editor.table.popup;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.swt.events.MouseEvent;

/**
 * Combines several mouse actions into one so a single binding can run them all.
 */
public class AggregateAction implements IMouseAction {
	/**
	 * The actions to run in sequence
	 */
	private IMouseAction[] actions;

	/**
	 * @param actions The actions to run in sequence
	 */
	public AggregateAction(IMouseAction... actions) {
		this.actions = actions;
	}

	@Override
	public void run(NatTable natTable, MouseEvent event) {
		// Actions run in the given order; an exception stops the remaining ones.
		for (IMouseAction action : actions) {
			action.run(natTable, event);
		}
	}

}
