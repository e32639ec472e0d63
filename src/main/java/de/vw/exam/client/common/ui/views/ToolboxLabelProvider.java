/*
 * Supplies the text, icon and tooltip for each node of the toolbox trees. BaseQSToolbox's filter
 * also matches against getText, so filtering always agrees with what is displayed. Icons are
 * chosen in order: folder icon, then the element's workbench adapter icon, then a fixed icon by
 * parameter type, else none.
 */
package de.vw.exam.client.common.ui.views;

import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterGroupTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/** Labels of the toolbox trees: folders by their name, elements by name and icon, the full name as tooltip. */
public class ToolboxLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof ToolboxFolder) {
            return ((ToolboxFolder) element).getName();
        }
        // An element without a name falls back to String.valueOf, just like any other object.
        if (element instanceof ModelElementTO && ((ModelElementTO) element).getName() != null) {
            return ((ModelElementTO) element).getName().getDisplayText();
        }
        return String.valueOf(element);
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof ToolboxFolder) {
            return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
        }
        // Only model elements are adapted; other objects go straight to the type checks below.
        IWorkbenchAdapter adapter = element instanceof ModelElementTO
                ? Adapters.adapt(element, IWorkbenchAdapter.class) : null;
        // The adapter's icon wins when it has one; otherwise parameter groups and parameters still
        // get their fixed icons.
        if (adapter != null && adapter.getImageDescriptor(element) != null) {
            return ImageHelper.getImage(adapter.getImageDescriptor(element));
        }
        if (element instanceof ParameterGroupTO) {
            return ImageHelper.getImage(ImageConstants.PARAMETER_GROUP);
        }
        if (element instanceof ParameterTO) {
            return ImageHelper.getImage(ImageConstants.PARAMETER);
        }
        return null;
    }

    @Override
    public String getToolTipText(Object element) {
        if (element instanceof ModelElementTO) {
            FullnameTO fullname = ((ModelElementTO) element).getFullname();
            // Null means no tooltip; folders and elements without a full name never get one.
            return fullname == null ? null : fullname.getDisplayText();
        }
        return null;
    }
}
