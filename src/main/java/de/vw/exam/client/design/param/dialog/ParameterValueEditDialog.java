/*
 * Browser-based edit dialog for a parameter value inside a parameter set. Using the value's
 * parameter id, it looks up the parameter definition in the reference context. That lookup
 * supplies the model element, the Python type and the name shown in the label. The edited
 * expression is read through DataAccessor, and the tree is filtered to element kinds valid in
 * parameter values.
 */
package de.vw.exam.client.design.param.dialog;

import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.dialog.BaseValueEditDialog;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.util.Set;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Dialog zur Editierung von Parameterwerten
 */
public class ParameterValueEditDialog extends BaseValueEditDialog<PMParameterValueTO> {


    public ParameterValueEditDialog(final RefContextTO ctx, final PMParameterValueTO valueTO) {
        // The base class keeps ctx and valueTO, and the overrides below read them.
        super(ctx, valueTO);
    }

    @Override
    protected void createDialogContents(final Composite parent) {
        super.createDialogContents(parent);
        // The filter is applied after the base class has built the tree, then refreshed so it
        // takes effect.
        getBrowserTreeViewer().setFilters(new ViewerFilter[] {getFilter()});
        getBrowserTreeViewer().refresh();
    }

    /**
     * Every kind in ELEMENT_ALL outside the kinds shown for parameter values is excluded, so only
     * valid kinds stay visible in the tree.
     */
    protected BrowserViewFilter getFilter() {
        final Set<ElementKind> types = ElementKindUtil.getShownTypesTO(ElementKindUtil.ELEMENTS_VALID_IN_PARAMVALUES);
        final BrowserViewFilter filter = new BrowserViewFilter();
        for (final ElementKind kind : ElementKindUtil.ELEMENT_ALL) {
            if (!types.contains(kind)) {
                filter.getTypeFilter().add(kind);
            }
        }
        return filter;
    }

    @Override
    protected void setShellTitle() {
        getShell().setText("Parameter Value EditDialog");
    }

    @Override
    protected ModelElementTO getElementFromValue() {
        // Can be null when the id is unresolved, or an element that is not a parameter.
        return ctx.get(valueTO.getParameterId());
    }

    @Override
    protected PythonType getPythonType() {
        // An id that does not refer to a PMParameterTO gives ANY, as in ParameterDialogFactory,
        // which falls back to this dialog for such values.
        final ModelElementTO found = ctx.get(valueTO.getParameterId());
        // instanceof is false for null, so a missing entry also gives ANY.
        return found instanceof PMParameterTO ? ((PMParameterTO) found).getPyType() : PythonType.ANY;
    }

    @Override
    protected ExamExpressionTO getValue() {
        // The expression may be null; other callers in this code check for that case.
        return DataAccessor.getValue(valueTO);
    }

    @Override
    protected String getValueLabelText() {
        // The same lookup as above; an unresolved parameter id gives the text without a name.
        final ModelElementTO found = ctx.get(valueTO.getParameterId());
        // For example, for a parameter named speed and a realKind named K, the text is "Enter
        // elements for speed (K):"; with an unresolved id it is "Enter elements (K):".
        return "Enter elements" + (found == null ? "" : " for " + found.getName().getDisplayText()) + " (" + this.realKind.getName() + "):";
    }

    @Override
    protected Image getClassImage() {
        return ImageHelper.getImage(ImageConstants.PARAMETER_CLASS);
    }
}
