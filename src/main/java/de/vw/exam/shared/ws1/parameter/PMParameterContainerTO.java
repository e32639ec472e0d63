package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** A parameter class or group as the Parameter Manager shows it: a tab with its parameters. */
public interface PMParameterContainerTO extends ParameterContainerTO {

    /**
     * Parameters are held by id, unlike the parameter objects of a table group. A live list with
     * no setter.
     */
    default EList<String> getParameterIds() { return TOImpl.get(this, "parameterIds"); }
}
