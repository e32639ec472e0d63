/*
 * Relation property section for ParameterTable elements. It gives the generic relation section the
 * descriptors to show, the form title and the ParameterTable image.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.descriptors.RelationDescriptor;
import de.vw.exam.client.common.properties.descriptors.RelationDescriptorFactory;
import de.vw.exam.client.common.properties.pages.AbstractRelationPropertySection;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;

import java.util.ArrayList;
import java.util.List;

public class ParameterTableRelationPropertySection extends AbstractRelationPropertySection {

  @Override
  protected List<RelationDescriptor> createRelationDescriptors() {
    // A new list is built on each call, holding the parent ParameterTable descriptor first and
    // then the child descriptor.
    List<RelationDescriptor> ret = new ArrayList<RelationDescriptor>();
    ret.add(RelationDescriptorFactory.makeParentParameterTable());
    ret.add(RelationDescriptorFactory.makeChildParameterTable());
    return ret;
  }

  @Override
  protected String getFormTitle() {
    return "ParameterTable Relations";
  }

  @Override
  protected ExamImageDescriptor getFormImageDescriptor() {
    return ImageConstants.PARAMETER_TABLE;
  }

}
