/*
 * Relation property section for ParameterClass elements. It gives the generic relation section
 * three things: the relation descriptors to list, the form title and the ParameterClass image.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.descriptors.RelationDescriptor;
import de.vw.exam.client.common.properties.descriptors.RelationDescriptorFactory;
import de.vw.exam.client.common.properties.pages.AbstractRelationPropertySection;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;

import java.util.ArrayList;
import java.util.List;

public class ParameterClassRelationPropertySection extends AbstractRelationPropertySection {

  @Override
  protected List<RelationDescriptor> createRelationDescriptors() {
    // A new list is built on each call, holding the parent ParameterClass descriptor first and
    // then the child descriptor.
    List<RelationDescriptor> ret = new ArrayList<RelationDescriptor>();
    ret.add(RelationDescriptorFactory.makeParentParameterClass());
    ret.add(RelationDescriptorFactory.makeChildParameterClass());
    return ret;
  }

  @Override
  protected String getFormTitle() {
    return "ParameterClass Relations";
  }

  @Override
  protected ExamImageDescriptor getFormImageDescriptor() {
    return ImageConstants.PARAMETER_CLASS;
  }

}
