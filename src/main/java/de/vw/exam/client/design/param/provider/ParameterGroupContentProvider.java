/*
 * Lists the parameters of a parameter group as a flat list. It asks the group's filtered workbench
 * adapter for children of the parameter kind and reports no element as expandable. Any failure is
 * logged and gives an empty array.
 */
package de.vw.exam.client.design.param.provider;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IFilteredWorkbenchAdapter;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ParameterGroupTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * The Class ParameterGroupContentProvider.
 */
public class ParameterGroupContentProvider extends BaseWorkbenchContentProvider {

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.model.BaseWorkbenchContentProvider#hasChildren(java.lang .Object)
   */
  @Override
  public boolean hasChildren(Object element) {
    // Returning false for every element keeps all items as leaves, so the viewer never offers to
    // expand a parameter.
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.model.BaseWorkbenchContentProvider#getChildren(java.lang .Object)
   */
  @Override
  public Object[] getChildren(Object element) {
    try {
      // Any input other than a group gives an empty array, not null.
      if (!(element instanceof ParameterGroupTO)) {
        return new Object[0];
      }
      ParameterGroupTO parameterGroup = (ParameterGroupTO) element;
      IFilteredWorkbenchAdapter<ElementKind> adapter = (IFilteredWorkbenchAdapter<ElementKind>) ExamAdapterManager.getAdapter(
          parameterGroup, IFilteredWorkbenchAdapter.class);
      List<Object> children = new ArrayList<Object>();
      // A null from the adapter makes Arrays.asList throw; the catch below logs it and returns an
      // empty array.
      children.addAll(Arrays.asList(adapter.getChildren(parameterGroup,
          ElementKind.PARAMETER.getSingleton())));
      return children.toArray(new Object[0]);
    } catch (Exception e) {
      Log.logger(this).error(e);
      return new Object[0];
    }
  }
}
