/*
 * Labels the value column. A parameter value shows its expression's display text, or "-" when it
 * has no expression or that text is empty. Any other row shows an empty string.
 */
package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.client.common.editor.ObservableMapColumnLabelProvider;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import org.eclipse.core.databinding.observable.map.IObservableMap;

public class PSValueLabelProvider extends ObservableMapColumnLabelProvider {
	
	public PSValueLabelProvider(IObservableMap[] attributeMaps) {
		super(attributeMaps);
	}

	@Override
	public String getText(Object element) {
		if(element instanceof PMParameterValueTO){
			final ExamExpressionTO value = ((PMParameterValueTO)element).getValue();
			if(value != null && !value.getDisplayText().isEmpty()){
				return value.getDisplayText();
			}
			return "-";
		}
		return "";
	}

}
