/*
 * Checks that each property-section filter accepts exactly one kind of model element from the
 * connected server's seed data, and that editor rows are accepted according to what they adapt to.
 * connect opens one shared server connection before any test runs. It also registers an adapter
 * factory for parameter values and container instances, which the row cases depend on. The first
 * test crosses every filter with every sample fullname in FILTERS, so each filter must select its
 * own key and none of the others.
 */
package de.vw.exam.client.design.param.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.design.param.adapter.ParamAdapterFactory;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserMeta;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.jface.viewers.IFilter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Which selections show which property sections: the filters of the plug-in's sections. */
class PropertyFiltersTest {

    /**
     * Set once in connect and shared by every test in the class.
     */
    private static ExamServer server;

    /**
     * One sample fullname per filter. The keys also serve as the whole candidate set, so a new
     * filter needs a sample element of a kind that no other filter accepts, or the exactly-one
     * assertion fails.
     */
    private static final Map<String, IFilter> FILTERS = Map.of("Demo.parameters.Engine", new ParameterClassPropertyFilter(),
            "Demo.parameters.Environment", new ParameterGroupPropertyFilter(), "Demo.parameters.Engine.speed",
            new ParameterPropertyFilter(), "Demo.sets.CityDrive", new ParameterSetTOFilter(), "Demo.tables.DriveTable",
            new ParameterTablePropertyFilter());

    @BeforeAll
    static void connect() {
        server = ExamServerRepo.INSTANCE.connect();
        ParamAdapterFactory factory = new ParamAdapterFactory();
        // Without these two registrations the value and instance rows in the third test would have
        // nothing to adapt to.
        AdapterManager.getDefault().registerAdapters(factory, PMParameterValueTO.class);
        AdapterManager.getDefault().registerAdapters(factory, PMParameterContainerInstanceTO.class);
    }

    @Test
    void eachFilterSelectsTheElementsOfItsKindOnly() throws Exception {
        for (Map.Entry<String, IFilter> filter : FILTERS.entrySet()) {
            List<String> selected = new ArrayList<>();
            // Each filter is tried on all five sample elements, not just its own.
            for (String fullname : FILTERS.keySet()) {
                if (filter.getValue().select(server.modeler().findByFullname(fullname))) {
                    selected.add(fullname);
                }
            }
            // Expects a one-element list holding the filter's own key. The message is the filter's
            // simple class name, so a failure names the filter that went wrong.
            assertEquals(List.of(filter.getKey()), selected, filter.getValue().getClass().getSimpleName());
            // A test flow and the parameters package belong to none of the five kinds, so every
            // filter must refuse both.
            assertFalse(filter.getValue().select(server.modeler().findByFullname("Demo.flows.DriveTest")));
            assertFalse(filter.getValue().select(server.modeler().findByFullname("Demo.parameters")));
        }
    }

    @Test
    void anElementOfTheTypeButAnotherKindIsNotSelected() {
        BrowserElementTO classWithGroupKind = BrowserMeta.FACTORY.createParameterClassBrowserTO();
        // The object's Java class is a parameter-class browser object, but its type tag is
        // PARAMETER_GROUP. The class filter is expected to refuse it, so the tag is what decides.
        classWithGroupKind.setType(ElementKind.PARAMETER_GROUP);
        assertFalse(new ParameterClassPropertyFilter().select(classWithGroupKind));
    }

    @Test
    void editorRowsAreSelectedAsTheElementsTheyAdaptTo() {
        PMParameterValueTO value = ParameterMeta.FACTORY.createPMParameterValueTO();
        // The value carries only a parameter id. The parameter filter is expected to take it and
        // the class filter to refuse it, so the row is judged by what it adapts to.
        value.setParameterId("PARAMETER:1");
        assertTrue(new ParameterPropertyFilter().select(value));
        assertFalse(new ParameterClassPropertyFilter().select(value));

        PMParameterContainerInstanceTO instance = ParameterMeta.FACTORY.createPMParameterContainerInstanceTO();
        // An instance whose container id has the class prefix is expected to pass the class
        // filter.
        instance.setParameterContainerId("PARAMETER_CLASS:1");
        assertTrue(new ParameterClassPropertyFilter().select(instance));

        // Objects that neither are nor adapt to a model element show no section.
        assertFalse(new ParameterPropertyFilter().select("speed"));
        // A null selection yields false rather than an exception.
        assertFalse(new ParameterPropertyFilter().select(null));
    }
}
