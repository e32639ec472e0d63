/*
 * Property-sheet filter for ParameterGroupTO elements; the constructor passes that class and
 * ElementKind.PARAMETER_GROUP to the typed base filter.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.shared.ws1.base.ParameterGroupTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class ParameterGroupPropertyFilter extends BasePropertyFilterTyped<ParameterGroupTO> {

  public ParameterGroupPropertyFilter() {
    super(ParameterGroupTO.class, ElementKind.PARAMETER_GROUP);
  }

}
