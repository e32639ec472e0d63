/*
 * Parameter details section that shows one member of a parameter list. It puts a read-only "Name:"
 * row above the inherited detail widgets and fills it with the full name that the owning list
 * section gives for the current element's id. ParameterListPropertySection creates it, passes
 * itself in and calls createSection.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.pages.AbstractAttributeListPropertySection;
import de.vw.exam.client.common.ui.id.text.PropertyStyleTypedIdStyledText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class ParameterListItemPropertySection extends ParameterDetailsPropertySection {

  /**
   * Read-only text for the full name. It is only set in createSectionCompositeControls, so both
   * synch methods rely on that having run first.
   */
  private PropertyStyleTypedIdStyledText fullName;

  /**
   * The list section that created this one; it turns an element id into the displayed full name.
   */
  private AbstractAttributeListPropertySection parentSection;

  public ParameterListItemPropertySection(AbstractAttributeListPropertySection parentSection) {
    this.parentSection = parentSection;
  }

  /**
   * This override only passes the call through to super; ParameterListPropertySection calls it to
   * build the section's controls.
   */
  @Override
  protected Section createSection(Form form, TabbedPropertySheetWidgetFactory factory) {
    return super.createSection(form, factory);
  }

  @Override
  protected void createSectionCompositeControls(final Composite clientArea, TabbedPropertySheetWidgetFactory factory) {
    Label label = factory.createLabel(clientArea, "Name:");
    GridData gd = new GridData();
    label.setLayoutData(gd);

    fullName = new PropertyStyleTypedIdStyledText(clientArea, SWT.READ_ONLY);
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    // The name text spans three grid columns next to its label.
    gd.horizontalSpan = 3;
    fullName.setLayoutData(gd);

    // The inherited widgets are created after the Name row, so the name shows first.
    super.createSectionCompositeControls(clientArea, factory);
  }

  @Override
  protected void synchModelToWidgets() {
    super.synchModelToWidgets();

    // The full name is looked up by the id of the current properties rather than read from them.
    fullName.setDisplayText(parentSection.getFullName(properties.getId()));
  }

  @Override
  protected void synchNullToWidgets() {
    super.synchNullToWidgets();
    // Clears the name together with the inherited widgets; the cast fixes the null argument's type
    // as String.
    fullName.setDisplayText((String) null);
  }

}
