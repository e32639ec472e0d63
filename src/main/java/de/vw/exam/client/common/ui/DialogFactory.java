package de.vw.exam.client.common.ui;

import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterContentProvider;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Set;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/** Builds the browser's widgets for dialogs. */
public final class DialogFactory {

    private DialogFactory() {
    }

    /**
     * A tree of the workspace as the browser shows it (projects, packages, elements of the kinds),
     * filtered by the filter, filling the parent's grid.
     */
    public static TreeViewer createBrowserTree(Composite parent, ViewerFilter filter, Set<ElementKind> kinds) {
        TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.heightHint = 250;
        viewer.getTree().setLayoutData(gd);
        viewer.setContentProvider(new BrowserWorkbenchAdapterContentProvider(kinds, false));
        viewer.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider());
        viewer.setComparator(new BrowserViewComparator());
        viewer.setFilters(filter);
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        return viewer;
    }
}
