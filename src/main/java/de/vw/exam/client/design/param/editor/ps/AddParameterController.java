package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;

/**
 * Controller being responsible for inserting new {@link PMParameterValueTO Parameter}s correctly into the model.
 * 
 */
public class AddParameterController extends BaseAddParameterController<PMParameterValueTO> {

	/**
	 * Supplies the plain parameter value type used for values created from parameter definitions.
	 */
	@Override
	protected PMParameterValueTO createTO() {
		return ParameterMeta.FACTORY.createPMParameterValueTO();
	}

}
