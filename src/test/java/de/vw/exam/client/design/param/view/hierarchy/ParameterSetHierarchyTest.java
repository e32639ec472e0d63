/*
 * Checks the hierarchy view's content provider over roots built from the server's relation
 * queries. The relations covered are a set's derived sets, its base sets and the flows it
 * parameterizes, and, for a test flow, the sets that parameterize it along with their own derived
 * sets. Each test fetches the related elements through the param service and wraps them with the
 * focus element in a root. It then reads the tree back through getElements, getChildren and
 * hasChildren. The last test maps the radio-state keys to view types.
 */
package de.vw.exam.client.design.param.view.hierarchy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.adapter.ExamAdapterFactory;
import de.vw.exam.client.design.param.adapter.HierarchyRootAdapter;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.parameter.PMRelatedParameterSetTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The hierarchy view's tree over the server's relations, for each view type of the radio state. */
class ParameterSetHierarchyTest {

    private static ExamServer server;

    private final ParameterSetHierarchyContentProvider provider = new ParameterSetHierarchyContentProvider();

    @BeforeAll
    static void connect() {
        server = ExamServerRepo.INSTANCE.connect();
        // Registers the common adapter factory for model elements before any tree is read.
        AdapterManager.getDefault().registerAdapters(new ExamAdapterFactory(), ModelElementTO.class);
    }

    private static ModelElementTO element(String fullname) throws Exception {
        return server.modeler().findByFullname(fullname);
    }

    private static List<String> names(Object[] elements) {
        List<String> names = new ArrayList<>();
        for (Object element : elements) {
            // Assumes every node is a ModelElementTO; any other node fails the cast.
            names.add(((ModelElementTO) element).getName().getDisplayText());
        }
        return names;
    }

    @Test
    void derivedSetsOfASetAreItsChildren() throws Exception {
        ModelElementTO city = element("Demo.sets.CityDrive");
        // Copied into an ArrayList because the root takes a List of ModelElementTO.
        List<ModelElementTO> children = new ArrayList<>(server.param().getChildParameterSets(city.getId()));
        IHierarchyRoot root = new ParameterSetHierarchyRoot(city, children);

        // Given an array of roots, getElements returns those roots as the top level.
        Object[] shown = provider.getElements(new IHierarchyRoot[] { root });
        assertArrayEquals(new Object[] { root }, shown);
        assertTrue(provider.hasChildren(root));
        // A root's children are the related elements it was built with.
        assertEquals(List.of("HighwayDrive"), names(provider.getChildren(root)));
        // A derived set without derived sets of its own is a leaf; the root is labelled as its set.
        assertFalse(provider.hasChildren(provider.getChildren(root)[0]));
        assertEquals("CityDrive", new HierarchyRootAdapter().getLabel(root));
    }

    @Test
    void parentSetsAndParameterizedFlows() throws Exception {
        ModelElementTO highway = element("Demo.sets.HighwayDrive");
        // The same root class holds base sets as well; only the list it receives decides which
        // relation the tree shows.
        List<ModelElementTO> parents = new ArrayList<>(server.param().getParentParameterSets(highway.getId()));
        assertEquals(List.of("CityDrive"), names(provider.getChildren(new ParameterSetHierarchyRoot(highway, parents))));

        ModelElementTO city = element("Demo.sets.CityDrive");
        List<ModelElementTO> flows = new ArrayList<>(server.param().getParameterizedTestFlows(city.getId()));
        assertEquals(List.of("DriveTest"), names(provider.getChildren(new ParameterSetHierarchyRoot(city, flows))));
        // a test flow parameterizes no test flow
        assertTrue(server.param().getParameterizedTestFlows(element("Demo.flows.DriveTest").getId()).isEmpty());
    }

    @Test
    void aTestFlowShowsTheSetsThatParameterizeItWithTheirDerivedSets() throws Exception {
        ModelElementTO flow = element("Demo.flows.DriveTest");
        // Asked with a flow's id, getChildParameterSets is expected to return the sets that
        // parameterize that flow.
        List<ModelElementTO> sets = new ArrayList<>(server.param().getChildParameterSets(flow.getId()));
        IHierarchyRoot root = new TestFlowHierarchyRoot(flow, sets);

        List<String> shown = names(provider.getChildren(root));
        // containsAll is used rather than equals, so neither the order nor any further sets are
        // fixed.
        assertTrue(shown.containsAll(List.of("CityDrive", "WinterDrive")), shown.toString());
        // Reuses an index from an earlier getChildren call, which assumes both calls return the
        // children in the same order.
        Object city = provider.getChildren(root)[shown.indexOf("CityDrive")];
        // Under a flow root, the sets are PMRelatedParameterSetTO nodes that have children of
        // their own, here the derived HighwayDrive.
        assertTrue(city instanceof PMRelatedParameterSetTO);
        assertEquals(List.of("HighwayDrive"), names(provider.getChildren(city)));
    }

    @Test
    void emptyRootsAndOtherInputsShowNothing() {
        // A root with no focus element and an empty list has no children. An input other than an
        // array of roots yields empty arrays, and a root has no parent.
        IHierarchyRoot root = new ParameterSetHierarchyRoot(null, new ArrayList<>());
        assertFalse(provider.hasChildren(root));
        assertEquals(0, provider.getElements("no roots").length);
        assertEquals(0, provider.getChildren("leaf").length);
        assertNull(provider.getParent(root));
    }

    @Test
    void viewTypesAreFoundByTheRadioStateKeys() {
        // Each radio-state key maps to one view type; an unknown key or null gives null.
        assertEquals(HierarchyViewType.SHOW_DERIVED_PARAMSETS, HierarchyViewType.getByKey("derived"));
        assertEquals(HierarchyViewType.SHOW_BASE_PARAMSETS, HierarchyViewType.getByKey("parent"));
        assertEquals(HierarchyViewType.SHOW_BASE_TESTFLOWS, HierarchyViewType.getByKey("parameterize"));
        assertNull(HierarchyViewType.getByKey("unknown"));
        assertNull(HierarchyViewType.getByKey(null));
    }
}
