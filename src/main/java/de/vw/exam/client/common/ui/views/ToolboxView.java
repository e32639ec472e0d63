/*
 * Keeps one set of toolbox tabs for the active editor. The part listener calls showTabsFor when
 * any part is activated or when the shown editor closes. showTabsFor does nothing if the editor is
 * unchanged; otherwise it disposes the old tabs and builds each registered tab whose editorId
 * attribute matches. Each tab is initialised with this view's site, created in the folder and
 * stored as its tab item's data. selectTab makes the shown tab's viewer the site's selection
 * provider.
 */
package de.vw.exam.client.common.ui.views;

import de.vw.exam.client.utilities.util.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * The toolbox: one tab for each toolbox tab registered (extension point {@value #EXTENSION_POINT})
 * for the id of the active editor; nothing for other editors. The tabs are made anew when another
 * editor becomes active, and the selection of the shown tab is the view's.
 */
public class ToolboxView extends ViewPart {

    public static final String ID = "view.common.toolbox";

    public static final String EXTENSION_POINT = "de.vw.exam.client.design.param.toolboxTabs";

    private CTabFolder folder;

    /**
     * Holds the created tabs so they can be disposed; items whose tab failed are never added.
     */
    private final List<BaseModelerToolbox> tabs = new ArrayList<>();

    /**
     * The editor whose tabs are shown; null when none is.
     */
    private IEditorPart editor;

    private final IPartListener2 partListener = new IPartListener2() {
        @Override
        public void partActivated(IWorkbenchPartReference partRef) {
            // Also fires for views; because showTabsFor returns early when the active editor is
            // unchanged, switching between views keeps the tabs.
            showTabsFor(getSite().getPage().getActiveEditor());
        }

        @Override
        public void partClosed(IWorkbenchPartReference partRef) {
            // getPart(false) does not restore a part just to compare it; after the close the page
            // may report another editor or null.
            if (editor != null && partRef.getPart(false) == editor) {
                showTabsFor(getSite().getPage().getActiveEditor());
            }
        }
    };

    @Override
    public void createPartControl(Composite parent) {
        folder = new CTabFolder(parent, SWT.BOTTOM);
        folder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                selectTab();
            }
        });
        getSite().getPage().addPartListener(partListener);
        showTabsFor(getSite().getPage().getActiveEditor());
    }

    /** The tabs registered for the editor's id, made for it; none when there is no editor. */
    private void showTabsFor(IEditorPart activeEditor) {
        // The listener can still fire after the folder's widget has been disposed.
        if (activeEditor == editor || folder.isDisposed()) {
            return;
        }
        disposeTabs();
        editor = activeEditor;
        if (editor == null) {
            return;
        }
        String editorId = editor.getSite().getId();
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            // Entries without an editorId attribute never match, since editorId.equals(null) is
            // false.
            if (!editorId.equals(element.getAttribute("editorId"))) {
                continue;
            }
            try {
                // A tab that fails is logged and skipped, and the others are still built.
                BaseModelerToolbox tab = (BaseModelerToolbox) element.createExecutableExtension("class");
                tab.init(getSite());
                tab.create(folder, editorId);
                CTabItem item = new CTabItem(folder, SWT.NONE);
                item.setText(element.getAttribute("name"));
                item.setControl(tab.getControl());
                // selectTab and setFocus reach the tab through this data.
                item.setData(tab);
                tabs.add(tab);
            } catch (CoreException | RuntimeException e) {
                Log.logger(this).error("Could not create the toolbox tab " + element.getAttribute("name"), e);
            }
        }
        if (folder.getItemCount() > 0) {
            // SWT's setSelection sends no selection event, so selectTab must be called explicitly.
            folder.setSelection(0);
            selectTab();
        }
    }

    private void selectTab() {
        CTabItem item = folder.getSelection();
        if (item != null) {
            // The workbench selection then follows the viewer of the tab being shown.
            getSite().setSelectionProvider(((BaseModelerToolbox) item.getData()).getSelectionProvider());
        }
    }

    private void disposeTabs() {
        for (CTabItem item : folder.getItems()) {
            item.dispose();
        }
        tabs.forEach(BaseModelerToolbox::dispose);
        tabs.clear();
    }

    @Override
    public void setFocus() {
        CTabItem item = folder.getSelection();
        if (item != null) {
            ((BaseModelerToolbox) item.getData()).setFocus();
        } else {
            folder.setFocus();
        }
    }

    @Override
    public void dispose() {
        // Removed first so no part event rebuilds tabs during disposal.
        getSite().getPage().removePartListener(partListener);
        tabs.forEach(BaseModelerToolbox::dispose);
        super.dispose();
    }
}
