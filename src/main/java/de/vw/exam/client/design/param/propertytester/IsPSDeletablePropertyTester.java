/*
 * Enables deletion of parameter sets only for the isPSDeletable property. The active editor must
 * be a writable ParametermanagerEditor, and the selection must consist entirely of parameter set
 * contents.
 */
package de.vw.exam.client.design.param.propertytester;

import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;

import java.util.List;

import org.eclipse.ui.IEditorPart;

/**
 * Property tester for selected parameter sets to determine if
 * the delete command should be enabled.
 */
public class IsPSDeletablePropertyTester extends BaseParameterManagerPropertyTester {

	private static final String IS_PS_DELETABLE_PROPERTY = "isPSDeletable";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		if (IS_PS_DELETABLE_PROPERTY.equals(property)) {

			IEditorPart activeEditor = RCPTools.getActiveEditor();
			if (!(activeEditor instanceof ParametermanagerEditor)) {
				return false;
			}
			ParametermanagerEditor editor = (ParametermanagerEditor)activeEditor;
			
			// A read-only editor disables deletion before the selection is even looked at.
			if(!editor.isWritable())
				return false;
			
			// check the selected object type
			List<PMParameterSetContentTO> selectedEntities = getSelectedEntities(receiver);
			// A mixed selection makes getSelectedEntities return null, and an empty one is refused
			// too.
			if (selectedEntities == null || selectedEntities.isEmpty()) {
				return false;
			}

			return true;
		}

		return false;
	}
}
