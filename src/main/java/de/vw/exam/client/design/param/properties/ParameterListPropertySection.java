/*
 * Attribute list section that lists all parameters. It supplies the titles, the parameter image,
 * the id of the wizard used to create a parameter and the section that shows details for a
 * selected member. That details section is a ParameterListItemPropertySection tied back to this
 * list, so it can ask the list for full names.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.pages.AbstractAttributeListPropertySection;
import de.vw.exam.client.common.properties.pages.AbstractDetailsPropertySection;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class ParameterListPropertySection extends AbstractAttributeListPropertySection {

  @Override
  protected String getMembersSectionTitle() {
    return "All Parameters";
  }

  @Override
  protected ExamImageDescriptor getFormImageDescriptor() {
    return ImageConstants.PARAMETER;
  }

  @Override
  protected String getFormTitle() {
    return "Parameters";
  }

  @Override
  protected String getNewWizardId() {
    return "newWizard.param.parameter.createParameter";
  }

  @Override
  protected AbstractDetailsPropertySection<?> createMemberDetailsSection(Form form, TabbedPropertySheetWidgetFactory factory) {
    // Passing this lets the item section call getFullName on this list when it fills its Name row.
    ParameterListItemPropertySection parameterDetailsSection = new ParameterListItemPropertySection(this);
    // The controls are built here, so the section is returned ready to use.
    parameterDetailsSection.createSection(form, factory);
    return parameterDetailsSection;
  }

  /**
   * Returns FunctionalRight.CREATE_PARAMETER as the right for this section.
   */
  protected FunctionalRight requiredFunctionalRight() {
    return FunctionalRight.CREATE_PARAMETER;
  }

}
