package de.vw.exam.client.design.param.propertytester;

import de.vw.exam.client.design.param.commands.GroupParameterSetsCommand;
import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.ui.IEditorPart;

/**
 * Tests whether the active editor is a PM editor and applies its
 * group by package toggle state.
 */
public class IsGroupByPackagablePropertyTester extends BaseParameterManagerPropertyTester {

	private static final String IS_GROUP_BY_PACKAGABLE_PROPERTY = "isGroupByPackagable";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// Any other property name evaluates to false.
		if (IS_GROUP_BY_PACKAGABLE_PROPERTY.equals(property)) {
			
			// check if current editor is of type ParametermanagerEditor
			IEditorPart activeEditor = RCPTools.getActiveEditor();
			if (!(activeEditor instanceof ParametermanagerEditor)) {
				return false;
			}
			
			ParametermanagerEditor pe = (ParametermanagerEditor) activeEditor;
			// Side effect inside a test: every evaluation with a PM editor active pushes that
			// editor into the group command's toggle state.
			GroupParameterSetsCommand.useEditorToggleState(pe);

			// The result depends only on the editor type; the receiver and expected value are
			// ignored.
			return true;
		}
		return false;
	}
}
