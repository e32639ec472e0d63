/*
 * Eclipse adapter factory for parameter objects. getAdapter picks an adapter by the runtime type
 * of the adaptable object: hierarchy roots first, then parameter set content, container instances
 * and parameter values. Anything else gives null. The requested adapterType is not consulted, so
 * the same object comes back whether IElementTOAdapter or IWorkbenchAdapter is asked for.
 */
package de.vw.exam.client.design.param.adapter;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.design.param.view.hierarchy.IHierarchyRoot;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class ParamAdapterFactory implements IAdapterFactory {

    /**
     * One shared instance of each adapter is created per factory. This means a
     * setAdapterForNameValidator call on psContentAdapter affects every caller of this factory.
     */
    private HierarchyRootAdapter hierarchyRootAdapter;
    private PMParameterSetContentValueAdatper psContentAdapter;
    private PMParameterContainerInstanceAdapter pcInstAdapter;
    private PMParameterValueAdapter pvAdapter;

    public ParamAdapterFactory() {
        this.hierarchyRootAdapter = new HierarchyRootAdapter();
        this.psContentAdapter = new PMParameterSetContentValueAdatper();
        this.pcInstAdapter = new PMParameterContainerInstanceAdapter();
        this.pvAdapter = new PMParameterValueAdapter();
    }

    @Override
    public Object getAdapter(final Object adaptableObject, @SuppressWarnings("rawtypes") final Class adapterType) {
        // The order matters only for an object of more than one of these types: the first matching
        // branch wins.
        if (adaptableObject instanceof IHierarchyRoot) {
            return this.hierarchyRootAdapter;
        } else if (adaptableObject instanceof PMParameterSetContentTO) {
            return this.psContentAdapter;
        } else if (adaptableObject instanceof PMParameterContainerInstanceTO) {
            // Container instances always receive the class adapter; the group and table adapters
            // are never returned by this factory.
            return this.pcInstAdapter;
        } else if (adaptableObject instanceof PMParameterValueTO) {
            return this.pvAdapter;
        }
        return null;
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Class[] getAdapterList() {
        // Declares to the platform's adapter manager which adapter types this factory can be asked
        // for.
        return new Class[] { IElementTOAdapter.class, IWorkbenchAdapter.class };
    }

}
