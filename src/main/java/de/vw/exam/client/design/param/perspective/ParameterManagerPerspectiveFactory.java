/*
 * Lays out the Parameter Manager perspective around the editor area: the browser view in a left
 * column, the parameter-set hierarchy below it, and the property sheet below the editor. Both
 * custom views are fixed so they cannot be closed, and the editor area is shown.
 */
package de.vw.exam.client.design.param.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

/**
 * The ParameterManagerPerspectiveFactory for the Eclipse plugin 'Parameter Manager'
 * 
 * 
 */
public class ParameterManagerPerspectiveFactory implements IPerspectiveFactory {

    // local identifier constants for placeholders
    private static final String TOP_LEFT = "top_left";

    private static final String CENTER_LEFT = "center_left";

    private static final String BOTTOM = "bottom";

    /**
     * Create the layout.
     */
    public void createInitialLayout(final IPageLayout layout) {
        final String editorArea = layout.getEditorArea();

        // The left folder takes 20 percent of the width; it is created first, so the bottom folder
        // later splits only the remaining editor column.
        IFolderLayout topLeft = layout.createFolder(TOP_LEFT, IPageLayout.LEFT, 0.20f, editorArea);
        topLeft.addView("view.param.parametermanagerbrowser.nonRestricted");

        // Splits the left column, keeping 75 percent for the browser on top and giving 25 percent
        // to the hierarchy; it refers to TOP_LEFT, which must already exist.
        IFolderLayout centerLeft = layout.createFolder(CENTER_LEFT, IPageLayout.BOTTOM, 0.75f, TOP_LEFT);
        centerLeft.addView("view.param.parametersethierarchy.nonRestricted");

        final IFolderLayout bottom = layout.createFolder(BOTTOM, IPageLayout.BOTTOM, 0.75f, editorArea);
        bottom.addView(IPageLayout.ID_PROP_SHEET);

        IViewLayout vl = layout.getViewLayout("view.param.parametermanagerbrowser.nonRestricted");
        vl.setCloseable(false);

        vl = layout.getViewLayout("view.param.parametersethierarchy.nonRestricted");
        vl.setCloseable(false);

        layout.setEditorAreaVisible(true);
    }
}
