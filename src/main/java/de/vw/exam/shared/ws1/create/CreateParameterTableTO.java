/*
 * Create request for a parameter table; adds a many-valued, non-unique list of base table ids.
 */
package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** Creates a parameter table. */
public interface CreateParameterTableTO extends CreateElementTO {

    default EList<String> getBaseTableIds() { return TOImpl.get(this, "baseTableIds"); }
}
