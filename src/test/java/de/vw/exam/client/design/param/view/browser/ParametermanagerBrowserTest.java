package de.vw.exam.client.design.param.view.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

/** The browser's kind filter: the kinds of createFilter, the filter menu's kinds, the toggle. */
class ParametermanagerBrowserTest {

    private static boolean shows(BrowserViewFilter filter, ElementKind kind) {
        return filter.select(null, null, BrowserTOFactory.create(kind));
    }

    @Test
    void showsOnlyTheKindsOfItsFilter() {
        ParametermanagerBrowser browser = new ParametermanagerBrowser();
        browser.setFilterEnabled(true);
        EnumSet<ElementKind> shown = EnumSet.noneOf(ElementKind.class);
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
        assertFalse(browser.getFilterableKinds().contains(ElementKind.PACKAGE));
        browser.setKindShown(ElementKind.PARAMETER_GROUP, true);
        browser.setKindShown(ElementKind.PARAMETER_SET, false);
        assertTrue(shows(browser.getKindFilter(), ElementKind.PARAMETER_GROUP));
        assertFalse(shows(browser.getKindFilter(), ElementKind.PARAMETER_SET));
    }

    @Test
    void filterOffShowsEveryKindAndOnAgainKeepsTheChoice() {
        ParametermanagerBrowser browser = new ParametermanagerBrowser();
        browser.setKindShown(ElementKind.PARAMETER, false);
        browser.setFilterEnabled(false);
        for (ElementKind kind : ElementKind.values()) {
            assertTrue(shows(browser.getKindFilter(), kind), kind.name());
        }
        browser.setFilterEnabled(true);
        assertFalse(shows(browser.getKindFilter(), ElementKind.PARAMETER));
        assertFalse(shows(browser.getKindFilter(), ElementKind.PARAMETER_TABLE));
    }
}
