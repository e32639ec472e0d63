/*
 * Tells the data-bound tree of a parameter set how to walk upward and which nodes can expand. Only
 * container instances report children; a parameter value's parent is looked up through
 * DataAccessor in the parameter set given at construction, and every other element has no parent.
 */
package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;

/** The structure of the Parameter Set editor's tree: a value's parent is its container instance. */
public class ParameterSetEditorTreeStructureAdvisor extends TreeStructureAdvisor<Object> {

    /**
     * Searched by DataAccessor for the instance that holds a given value.
     */
    private final PMParameterSetContentTO parameterSet;

    public ParameterSetEditorTreeStructureAdvisor(PMParameterSetContentTO parameterSet) {
        this.parameterSet = parameterSet;
    }

    @Override
    public Object getParent(Object element) {
        if (element instanceof PMParameterValueTO) {
            return DataAccessor.getInstance((PMParameterValueTO) element, parameterSet);
        }
        return null;
    }

    @Override
    public Boolean hasChildren(Object element) {
        return element instanceof PMParameterContainerInstanceTO;
    }
}
