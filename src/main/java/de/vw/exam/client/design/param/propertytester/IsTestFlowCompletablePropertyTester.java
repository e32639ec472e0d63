package de.vw.exam.client.design.param.propertytester;

import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;

import java.util.Set;

import org.eclipse.ui.IEditorPart;

/**
 * Tests whether the active PM editor has one flow root element applicable
 * for "complete test flow".
 */
public class IsTestFlowCompletablePropertyTester extends BaseParameterManagerPropertyTester {
	
	private static final String IS_TF_COMPLETABLE_PROPERTY = "isTFCompletable";
	
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		
		if (IS_TF_COMPLETABLE_PROPERTY.equals(property)) {
			
			// check if current editor is of type ParametermanagerEditor
			IEditorPart activeEditor = RCPTools.getActiveEditor();
			if (!(activeEditor instanceof ParametermanagerEditor)) {
				return false;
			}
			ParametermanagerEditor editor = (ParametermanagerEditor)activeEditor;
			// A read-only editor reports false even for a test flow root.
			if(!editor.isWritable())
				return false;
			
			// check if root element is a single TF kind
			PMParameterManagedElementCTO root = editor.getLinkedElement();
			// Assumes the linked element is set; a null root would throw here.
			ElementKind type = root.getType();
			Set<ElementKind> filter = ElementKindUtil.TEST_FLOW_KINDS;
			
			// True only when the root's kind is one of the test flow kinds.
			return filter.contains(type);
		}
		
		return false;
	}
}
