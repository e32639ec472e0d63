/*
 * Tests BrowserWorkbenchAdapterContentProvider against a server connection opened once for the
 * whole class. With a filter of parameter classes and parameters, the provider lists only children
 * of those kinds. With all kinds, an element of Demo.sets has no children but reports Demo.sets as
 * its parent. Elements are compared by display name through the names helper.
 */
package de.vw.exam.client.common.ui.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.adapter.ExamAdapterFactory;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The browser trees below the projects: the server's children of the kinds asked for, and parents. */
class BrowserWorkbenchAdapterContentProviderTest {

    private static ExamServer server;

    /**
     * Runs once before all tests, registering the adapter factory for ModelElementTO so that
     * adaptation of model elements works for every test.
     */
    @BeforeAll
    static void connect() {
        server = ExamServerRepo.INSTANCE.connect();
        AdapterManager.getDefault().registerAdapters(new ExamAdapterFactory(), ModelElementTO.class);
    }

    private static ModelElementTO element(String fullname) throws Exception {
        return server.modeler().findByFullname(fullname);
    }

    /**
     * Casts every element to ModelElementTO, so the helper expects the provider to return model
     * elements only.
     */
    private static List<String> names(Object[] elements) {
        List<String> names = new ArrayList<>();
        for (Object element : elements) {
            names.add(((ModelElementTO) element).getName().getDisplayText());
        }
        return names;
    }

    @Test
    void listsOnlyTheChildrenOfTheFilteredKinds() throws Exception {
        BrowserWorkbenchAdapterContentProvider provider = new BrowserWorkbenchAdapterContentProvider(
                ElementKindUtil.getShownTypesTO(ElementKind.PARAMETER_CLASS, ElementKind.PARAMETER), false);
        ModelElementTO parameters = element("Demo.parameters");
        // Order matters here, because assertEquals on lists compares element by element, so the
        // provider's order must match.
        assertEquals(List.of("Engine", "TurboEngine"), names(provider.getChildren(parameters)));
        assertEquals(List.of("speed", "mode", "rpm", "assists"), names(provider.getChildren(element("Demo.parameters.Engine"))));
        assertFalse(provider.hasChildren(element("Demo.sets")));
        assertTrue(provider.hasChildren(parameters));
    }

    @Test
    void elementsOtherThanContainersHaveNoChildrenAndKnowTheirParent() throws Exception {
        BrowserWorkbenchAdapterContentProvider provider = new BrowserWorkbenchAdapterContentProvider(
                ElementKindUtil.ELEMENT_ALL, false);
        ModelElementTO city = element("Demo.sets.CityDrive");
        assertEquals(0, provider.getChildren(city).length);
        assertFalse(provider.hasChildren(city));
        assertEquals(element("Demo.sets"), provider.getParent(city));
        // An input that is not a model element yields an empty array, not an exception.
        assertEquals(0, provider.getChildren("no element").length);
    }
}
