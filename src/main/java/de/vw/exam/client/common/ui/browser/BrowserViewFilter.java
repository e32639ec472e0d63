package de.vw.exam.client.common.ui.browser;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/** Hides the model elements whose kind is in the type filter; everything else (projects too) passes. */
public class BrowserViewFilter extends ViewerFilter {

    /**
     * Starts empty, so a new filter hides nothing until kinds are added to the returned set.
     */
    private final Set<ElementKind> typeFilter = EnumSet.noneOf(ElementKind.class);

    /** The kinds to hide; change it, then refresh the viewer. */
    public Set<ElementKind> getTypeFilter() {
        return typeFilter;
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof ModelElementTO) {
            ElementKind kind = ((ModelElementTO) element).getType();
            // An element with no kind is always shown, whatever the set holds.
            return kind == null || !typeFilter.contains(kind);
        }
        return true;
    }
}
