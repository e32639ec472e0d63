package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.ParameterPackage;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.emf.databinding.EMFProperties;

/**
 * The children of the Parameter Set editor's tree: the root is the observed list of container
 * instances, an instance has its parameter values, a value has none.
 */
public class ParameterSetEditorTreeFactory implements IObservableFactory<Object, IObservable> {

    @Override
    public IObservable createObservable(Object target) {
        // The tree's input, an observable list of container instances, is its own child list.
        if (target instanceof IObservable) {
            return (IObservable) target;
        }
        if (target instanceof PMParameterContainerInstanceTO) {
            // An instance's children track its parameter values list, so values added or removed
            // show in the tree.
            return EMFProperties.list(ParameterPackage.Literals.PM_PARAMETER_CONTAINER_INSTANCE_TO__PARAMETER_VALUES)
                    .observe(target);
        }
        // Null marks a leaf: parameter values and anything else.
        return null;
    }
}
