/*
 * Property-sheet filter for ParameterClassTO elements; the constructor hands the element class and
 * ElementKind.PARAMETER_CLASS to the typed base filter.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.shared.ws1.base.ParameterClassTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class ParameterClassPropertyFilter extends BasePropertyFilterTyped<ParameterClassTO> {

  public ParameterClassPropertyFilter() {
    super(ParameterClassTO.class, ElementKind.PARAMETER_CLASS);
  }

}
