/*
 * Labels the name column of the parameter set tree with the name and icon of the model element
 * that a container instance or parameter value refers to. Both getText and getImage resolve that
 * element through getElementTO, which looks up the container id or parameter id in the context of
 * the stored managed-element CTO. The icon comes from the element's workbench adapter.
 */
package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.editor.ObservableMapColumnLabelProvider;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class PSNameLabelProvider extends ObservableMapColumnLabelProvider {

	private PMParameterManagedElementCTO cto;

	public PSNameLabelProvider(PMParameterManagedElementCTO cto, IObservableMap[] attributeMaps) {
		super(attributeMaps);
		this.cto = cto;
	}

	@Override
	public Image getImage(Object element) {
		final ModelElementTO elementTO = getElementTO(element);
		// Rows that are neither container instances nor parameter values get no image here, and
		// getText gives them an empty label.
		if(elementTO == null){
			return null;
		}
		final IWorkbenchAdapter adapter = ExamAdapterManager.getAdapter(elementTO, IWorkbenchAdapter.class);
		// An element without a workbench adapter gets no icon instead of causing an error.
		if(adapter == null){
			return null;
		}
		return ImageHelper.getImage(adapter.getImageDescriptor(elementTO));
	}

	@Override
	public String getText(Object element) {
		final ModelElementTO elementTO = getElementTO(element);
		if(elementTO == null){
			return "";
		}
		return elementTO.getName().getDisplayText();
	}

	private ModelElementTO getElementTO(Object obj) {
		if(obj instanceof PMParameterContainerInstanceTO){
			return this.cto.getContext().get(((PMParameterContainerInstanceTO)obj).getParameterContainerId());
		}
		if(obj instanceof PMParameterValueTO){
			return this.cto.getContext().get(((PMParameterValueTO)obj).getParameterId());
		}
		return null;
	}

}
