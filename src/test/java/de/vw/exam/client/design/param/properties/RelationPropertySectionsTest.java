/*
 * Checks the relation descriptors that three relations sections build, by rendering each one
 * against the server's relations of a seed element. shown finds the element by fullname, loads its
 * relations and asks each descriptor, in list order, for its related elements. It turns each
 * descriptor into a "title [names]" string, so the expected lists fix both the titles and the
 * order of the descriptors. Each test reads a parent and its child from both ends.
 */
package de.vw.exam.client.design.param.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.client.common.properties.descriptors.RelationDescriptor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.properties.RelationPropertiesCTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The parts of each relations section over the server's relations of the seed's elements. */
class RelationPropertySectionsTest {

    /**
     * Connected once in connect and shared by all tests.
     */
    private static ExamServer server;

    @BeforeAll
    static void connect() {
        server = ExamServerRepo.INSTANCE.connect();
    }

    /** For each part of the section, in its order: its title and the names of the related elements. */
    private static List<String> shown(List<RelationDescriptor> descriptors, String fullname) throws Exception {
        ModelElementTO element = server.modeler().findByFullname(fullname);
        // The cast assumes the loaded result carries a RelationPropertiesCTO; any other type fails
        // with a ClassCastException.
        RelationPropertiesCTO relations = (RelationPropertiesCTO) server.properties().loadRelations(element).getContextResident();
        List<String> shown = new ArrayList<>();
        for (RelationDescriptor descriptor : descriptors) {
            List<String> names = new ArrayList<>();
            // Collects the display text of each related element's name, in the order the
            // descriptor returns them.
            descriptor.getRelatedElements(relations).forEach(e -> names.add(e.getName().getDisplayText()));
            // The title, a space, then List.toString of the names, for example "Child
            // ParameterClasses [TurboEngine]"; no related elements gives "[]".
            shown.add(descriptor.getTitle() + " " + names);
        }
        return shown;
    }

    @Test
    void parameterClassParentsThenChildren() throws Exception {
        List<RelationDescriptor> section = new ParameterClassRelationPropertySection().createRelationDescriptors();
        // Engine and TurboEngine mirror each other: each appears in the other's opposite part.
        assertEquals(List.of("Parent ParameterClasses []", "Child ParameterClasses [TurboEngine]"), shown(section, "Demo.parameters.Engine"));
        assertEquals(List.of("Parent ParameterClasses [Engine]", "Child ParameterClasses []"), shown(section, "Demo.parameters.TurboEngine"));
    }

    @Test
    void parameterSetParentsChildrenAndTheFlowsItParameterizes() throws Exception {
        List<RelationDescriptor> section = new ParameterSetRelationPropertySection().createRelationDescriptors();
        // The set section has a third part for parameterized test flows. Only CityDrive is
        // expected to list DriveTest, while its derived set HighwayDrive lists none.
        assertEquals(List.of("Parent ParameterSets []", "Child ParameterSets [HighwayDrive]", "Parameterized Test Flows [DriveTest]"),
                shown(section, "Demo.sets.CityDrive"));
        assertEquals(List.of("Parent ParameterSets [CityDrive]", "Child ParameterSets []", "Parameterized Test Flows []"),
                shown(section, "Demo.sets.HighwayDrive"));
    }

    @Test
    void parameterTableParentsThenChildren() throws Exception {
        List<RelationDescriptor> section = new ParameterTableRelationPropertySection().createRelationDescriptors();
        // Tables follow the same two-part parent-then-child layout as classes.
        assertEquals(List.of("Parent ParameterTables []", "Child ParameterTables [MountainTable]"), shown(section, "Demo.tables.DriveTable"));
        assertEquals(List.of("Parent ParameterTables [DriveTable]", "Child ParameterTables []"), shown(section, "Demo.tables.MountainTable"));
    }
}
