/*
 * Create request for a parameter class; adds a many-valued, non-unique list of base class ids.
 */
package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** Creates a parameter class. */
public interface CreateParameterClassTO extends CreateElementTO {

    default EList<String> getBaseClassIds() { return TOImpl.get(this, "baseClassIds"); }
}
