/*
 * Used instead of ParameterSetHierarchyRoot when the selected element is a test flow; it stores
 * references to the element and its fetched children for the content provider.
 */
package de.vw.exam.client.design.param.view.hierarchy;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.List;

public class TestFlowHierarchyRoot implements IHierarchyRoot {
    private ModelElementTO delegate;
    private List<ModelElementTO> children;

    public TestFlowHierarchyRoot(ModelElementTO delegate, List<ModelElementTO> children) {
        this.delegate = delegate;
        this.children = children;
    }

    @Override
    public ModelElementTO getRoot() {
        return delegate;
    }

    @Override
    public List<ModelElementTO> getChildren() {
        return children;
    }
}
