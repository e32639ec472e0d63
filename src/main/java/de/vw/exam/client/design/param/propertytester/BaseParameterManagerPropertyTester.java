/*
 * Gives the property testers one shared way to turn a selection-list receiver into a typed list of
 * parameter set contents.
 */
package de.vw.exam.client.design.param.propertytester;

import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Base class for {@link PropertyTester}s in exam PM editor.
 */

public abstract class BaseParameterManagerPropertyTester extends PropertyTester {

	/**
	 * Returns null for a receiver that is not a List, but an empty list gives an empty list.
	 */
	protected List<PMParameterSetContentTO> getSelectedEntities(Object receiver) {
		
		if (receiver instanceof List<?>) {
			List<PMParameterSetContentTO> selectedEntities = new ArrayList<PMParameterSetContentTO>();
	
			List<?> selectedObjects = (List<?>) receiver;
			for (Object o : selectedObjects) {
				if (o instanceof PMParameterSetContentTO) {
					selectedEntities.add((PMParameterSetContentTO) o);
				} else {
					// One element of another type rejects the whole selection, so a mixed
					// selection gives null and never a partial list.
					return null;
				}
			}
	
			return selectedEntities;
		} else {
			return null;
		}
	}
}
