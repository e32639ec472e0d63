/*
 * Property-sheet filter for ParameterSetTO elements; it hands that class and
 * ElementKind.PARAMETER_SET to the typed base filter.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class ParameterSetTOFilter extends BasePropertyFilterTyped<ParameterSetTO> {

  public ParameterSetTOFilter() {
    super(ParameterSetTO.class, ElementKind.PARAMETER_SET);
  }

}
