/*
 * Checks the browser view's kind filter and its link with open editors. shows makes one filter
 * call on a browser object of the given kind built by BrowserTOFactory, passing null as viewer and
 * parent. The tests expect a fixed default set of kinds while the filter is on, and per-kind
 * toggles from the filter menu. They also expect every kind to show while the filter is off, with
 * the per-kind choices kept, and showLinkedEditor to bring only the matching editor to the front.
 */
package de.vw.exam.client.design.param.view.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.design.param.editor.EditorTestSupport;
import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;

import java.util.EnumSet;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;

/** The browser's kind filter: the kinds of createFilter, the filter menu's kinds, the toggle; the link with the editors. */
class ParametermanagerBrowserTest {

    private static boolean shows(BrowserViewFilter filter, ElementKind kind) {
        return filter.select(null, null, BrowserTOFactory.create(kind));
    }

    @Test
    void showsOnlyTheKindsOfItsFilter() {
        ParametermanagerBrowser browser = new ParametermanagerBrowser();
        // The filter is switched on explicitly, so the test does not rely on its initial state.
        browser.setFilterEnabled(true);
        EnumSet<ElementKind> shown = EnumSet.noneOf(ElementKind.class);
        // Every kind of the enum is tried, so a new ElementKind fails this assertion unless the
        // default choice is updated to match.
        for (ElementKind kind : ElementKind.values()) {
            if (shows(browser.getKindFilter(), kind)) {
                shown.add(kind);
            }
        }
        assertEquals(EnumSet.of(ElementKind.PROJECT, ElementKind.PACKAGE, ElementKind.LIBRARY, ElementKind.LIB_MODULE,
                ElementKind.PARAMETER_SET, ElementKind.PARAMETER_CLASS, ElementKind.PARAMETER, ElementKind.TEST_SEQUENCE,
                ElementKind.TEST_ACTIVITY, ElementKind.LEGACY_TEST_CASE, ElementKind.LEGACY_ADMIN_CASE), shown);
        // Objects that are no model elements (the workspace projects) always pass.
        assertTrue(browser.getKindFilter().select(null, null, "project"));
    }

    @Test
    void filterMenuShowsAndHidesAKind() {
        ParametermanagerBrowser browser = new ParametermanagerBrowser();
        // PACKAGE is shown by default, as the first test expects, yet the menu does not offer it.
        assertFalse(browser.getFilterableKinds().contains(ElementKind.PACKAGE));
        // Showing a kind and hiding another change the filter result at once.
        browser.setKindShown(ElementKind.PARAMETER_GROUP, true);
        browser.setKindShown(ElementKind.PARAMETER_SET, false);
        assertTrue(shows(browser.getKindFilter(), ElementKind.PARAMETER_GROUP));
        assertFalse(shows(browser.getKindFilter(), ElementKind.PARAMETER_SET));
    }

    @Test
    void filterOffShowsEveryKindAndOnAgainKeepsTheChoice() {
        ParametermanagerBrowser browser = new ParametermanagerBrowser();
        // PARAMETER is hidden first to check that switching the filter off overrides that choice.
        browser.setKindShown(ElementKind.PARAMETER, false);
        browser.setFilterEnabled(false);
        for (ElementKind kind : ElementKind.values()) {
            assertTrue(shows(browser.getKindFilter(), kind), kind.name());
        }
        browser.setFilterEnabled(true);
        // After switching back on, PARAMETER stays hidden. PARAMETER_TABLE is hidden too because
        // it is not among the default kinds.
        assertFalse(shows(browser.getKindFilter(), ElementKind.PARAMETER));
        assertFalse(shows(browser.getKindFilter(), ElementKind.PARAMETER_TABLE));
    }

    @Test
    void selectingAnElementBringsItsOpenEditorToTheFront() throws Exception {
        ExamServer server = EditorTestSupport.connect();
        Shell shell = new Shell();
        try {
            ParametermanagerEditor city = EditorTestSupport.open(shell, "Demo.sets.CityDrive");
            ParametermanagerEditor highway = EditorTestSupport.open(shell, "Demo.sets.HighwayDrive");
            // A mocked page holds two editor references whose getEditor(false) return the two real
            // editors.
            IWorkbenchPage page = mock(IWorkbenchPage.class);
            IEditorReference[] references = { mock(IEditorReference.class), mock(IEditorReference.class) };
            when(references[0].getEditor(false)).thenReturn(city);
            when(references[1].getEditor(false)).thenReturn(highway);
            when(page.getEditorReferences()).thenReturn(references);
            IViewSite site = mock(IViewSite.class);
            when(site.getPage()).thenReturn(page);
            // The anonymous subclass re-declares showLinkedEditor, only delegating to super; var
            // keeps the anonymous type so the call below resolves to it.
            var browser = new ParametermanagerBrowser() {
                @Override
                protected void showLinkedEditor(Object element) {
                    super.showLinkedEditor(element);
                }
            };
            // init hands over the mocked site, and through it the mocked page the browser searches
            // for editors.
            browser.init(site);
            browser.showLinkedEditor(server.modeler().findByFullname("Demo.sets.HighwayDrive"));
            // Only the editor of the selected set comes to the front.
            verify(page).bringToTop(highway);
            verify(page, never()).bringToTop(city);
        } finally {
            // Disposing the shell in finally releases both editors' widgets even when a verify
            // fails.
            shell.dispose();
        }
    }
}
