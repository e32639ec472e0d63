/*
 * Property-sheet filter for ParameterTableTO elements; the constructor passes that class and
 * ElementKind.PARAMETER_TABLE to the typed base filter.
 */
package de.vw.exam.client.design.param.properties;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.shared.ws1.base.ParameterTableTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class ParameterTablePropertyFilter extends BasePropertyFilterTyped<ParameterTableTO> {

  public ParameterTablePropertyFilter() {
    super(ParameterTableTO.class, ElementKind.PARAMETER_TABLE);
  }

}
