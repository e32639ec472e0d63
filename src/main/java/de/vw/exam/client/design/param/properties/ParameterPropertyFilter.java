/*
 * Property-sheet filter for ParameterTO elements; it passes that class and ElementKind.PARAMETER
 * to the typed base filter.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class ParameterPropertyFilter extends BasePropertyFilterTyped<ParameterTO> {

  public ParameterPropertyFilter() {
    super(ParameterTO.class, ElementKind.PARAMETER);
  }

}
