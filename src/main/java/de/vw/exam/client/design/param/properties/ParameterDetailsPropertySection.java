/*
 * Details section for a single parameter, typed to ParameterDetailsPropertiesTO. The base section
 * for type, enum and default value details needs only the form title "Parameter" and the parameter
 * image from it. ParameterListItemPropertySection extends it.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.pages.AbstractTypeEnumAndDefaultValueDetailsPropertySection;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.properties.ParameterDetailsPropertiesTO;

public class ParameterDetailsPropertySection extends AbstractTypeEnumAndDefaultValueDetailsPropertySection<ParameterDetailsPropertiesTO> {

  @Override
  protected String getFormTitle() {
    return "Parameter";
  }

  @Override
  protected ExamImageDescriptor getFormImageDescriptor() {
    return ImageConstants.PARAMETER;
  }

}
