/*
 * Enables copying of parameter sets only for the isPSCopyable property. The active editor must be
 * a writable ParametermanagerEditor, and every selected object must be a parameter set content.
 */
package de.vw.exam.client.design.param.propertytester;

import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;

import java.util.List;

import org.eclipse.ui.IEditorPart;

/**
 * Property tester for selected parameter sets to determine if
 * the copy command for those selected parameter sets should be enabled.
 */

public class IsPSCopyablePropertyTester extends BaseParameterManagerPropertyTester {

	private static final String IS_PS_COPYABLE_PROPERTY = "isPSCopyable";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		if (IS_PS_COPYABLE_PROPERTY.equals(property)) {

			IEditorPart activeEditor = RCPTools.getActiveEditor();
			if (!(activeEditor instanceof ParametermanagerEditor)) {
				return false;
			}
			ParametermanagerEditor editor = (ParametermanagerEditor)activeEditor;
			
			if(!editor.isWritable())
				return false;
			
			List<PMParameterSetContentTO> selectedEntities = getSelectedEntities(receiver);
			// Null covers a receiver that is not a List or any non-parameter-set element in the
			// selection. An empty selection is refused as well, so at least one set is needed.
			if (selectedEntities == null || selectedEntities.isEmpty()) {
				return false;
			}

			return true;
		}

		return false;
	}
}
