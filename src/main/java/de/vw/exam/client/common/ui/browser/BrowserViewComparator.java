package de.vw.exam.client.common.ui.browser;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ViewerComparator;

/** Orders a browser tree: projects, then packages, then the elements grouped by kind; each group by name. */
public class BrowserViewComparator extends ViewerComparator {

    @Override
    public int category(Object element) {
        if (element instanceof IProject) {
            return 0;
        }
        if (element instanceof ModelElementTO && ((ModelElementTO) element).getType() != null) {
            ModelElementTO to = (ModelElementTO) element;
            // Projects get 0, package variants 1, and every other kind 2 plus its ordinal; a kind
            // with ordinal 5 gets 7. Kinds are ordered as declared in ElementKind, and the viewer
            // sorts each category by label.
            return ElementKindUtil.PACKAGE_VARIANTS.contains(to.getType()) ? 1 : 2 + to.getType().ordinal();
        }
        // Other objects come after all the kinds while ElementKind has fewer than 98 constants.
        return 100;
    }
}
