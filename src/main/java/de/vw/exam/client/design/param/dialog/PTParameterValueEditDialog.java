/*
 * Edits one cell of the parameter table. The expression and its Python type arrive in the
 * constructor; there is no reference context and no model element behind the value. The browser
 * tree is restricted to element kinds that are valid in parameter values.
 * ParameterDialogFactory.createParamTableValueDialog uses this dialog when no range or multi-enum
 * dialog applies.
 */
package de.vw.exam.client.design.param.dialog;

import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.dialog.BaseValueEditDialog;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.util.Set;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Dialog zur Editierung eines Parameterwerts in der Parametertabelle
 */
public class PTParameterValueEditDialog extends BaseValueEditDialog<ExamExpressionTO> {

    public PTParameterValueEditDialog(final ExamExpressionTO value, final PythonType type) {
        // The context is null and the type is handed to the base class here, which is why
        // getPythonType refuses to answer.
        super(null, value, type);
    }

    @Override
    protected void createDialogContents(final Composite parent) {
        super.createDialogContents(parent);
        // The filter is set after the base class has built the tree, and the refresh applies it to
        // nodes already shown.
        getBrowserTreeViewer().setFilters(new ViewerFilter[] {getFilter()});
        getBrowserTreeViewer().refresh();
    }

    /**
     * Builds an exclusion filter: each kind in ELEMENT_ALL that is not shown for parameter values
     * goes into the type filter. For example, with all kinds {A, B, C} and valid kinds {A}, B and
     * C are filtered out and only A stays visible.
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
        this.getShell().setText("Parameter Value EditDialog");
    }

    @Override
    protected ModelElementTO getElementFromValue() {
        // A table cell is not bound to a model element, so there is nothing to return.
        return null;
    }

    @Override
    protected PythonType getPythonType() {
        // Throws if it is ever called, since the type is already known from the constructor.
        throw new IllegalStateException("PythonType already provided via Constructor!");
    }

    @Override
    protected ExamExpressionTO getValue() {
        // Returns the expression passed in at construction.
        return valueTO;
    }

    @Override
    protected String getValueLabelText() {
        // realKind comes from the base class and names the kind of element expected.
        return "Enter elements of type " + this.realKind.getName() + ':';
    }

    @Override
    protected Image getClassImage() {
        return ImageHelper.getImage(ImageConstants.PARAMETER_CLASS);
    }

}
