package de.vw.exam.client.design.param.view.hierarchy;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.List;

/**
 * Single top element of the hierarchy tree together with the elements shown directly below it.
 */
public interface IHierarchyRoot {

    /**
     * @return The Root Element of the Hierarchy
     */
    ModelElementTO getRoot();

    /**
     * @return List of Children
     */
    List<ModelElementTO> getChildren();

}
