/*
 * Decides whether deleting container instances or parameter values is enabled. This holds only for
 * the isInstanceOrValueDeletable property, when the active editor is a writable ParameterSetEditor
 * and the selection holds at least one matching object.
 */
package de.vw.exam.client.design.param.propertytester;

import de.vw.exam.client.design.param.editor.ps.ParameterSetEditor;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorPart;

/**
 * Tests whether an instance or a parameter value can be deleted.
 */
public class IsInstanceOrValueDeletablePropertyTester extends BaseParameterManagerPropertyTester {
	
	private static final String IS_INSTANCE_OR_VALUE_DELETABLE_PROPERTY = "isInstanceOrValueDeletable";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (IS_INSTANCE_OR_VALUE_DELETABLE_PROPERTY.equals(property)) {

			// check if current editor is of type ParameterSetEditor
			IEditorPart activeEditor = RCPTools.getActiveEditor();
			if (!(activeEditor instanceof ParameterSetEditor)) {
				return false;
			}
			ParameterSetEditor editor = (ParameterSetEditor)activeEditor;
			
			if(!editor.isWritable())
				return false;
			
			// check the selected object type
			List<Object> selectedEntities = new ArrayList<Object>();
			
			if (receiver instanceof List<?>) {
				List<?> selectedObjects = (List<?>) receiver;
				for (Object o : selectedObjects) {
					// Unlike getSelectedEntities, objects of other types are skipped instead of
					// rejecting the selection, so one value mixed with an unrelated object still
					// enables deletion.
					if (o instanceof PMParameterContainerInstanceTO || o instanceof PMParameterValueTO) {
						selectedEntities.add(o);
					}
				}
			}
			
			// A receiver that is not a List leaves the list empty and so gives false.
			return !selectedEntities.isEmpty();
		}

		return false;
	}
}
