/*
 * Creates the relation descriptors for the relations forms of parameter classes, sets and tables.
 * Each method returns a new descriptor with a title, a relation type and a direction. Parent
 * descriptors read outgoing INHERITANCE relations, and child descriptors read incoming ones.
 */
package de.vw.exam.client.common.properties.descriptors;

import de.vw.exam.shared.ws1.properties.RelationTO;

/** The parts of the relations forms: bases (parents), derived elements (children), parameterized flows. */
public final class RelationDescriptorFactory {

    private RelationDescriptorFactory() {
    }

    /**
     * Outgoing inheritance (incoming false) leads to the classes this class is based on.
     */
    public static RelationDescriptor makeParentParameterClass() {
        return new RelationDescriptor("Parent ParameterClasses", RelationTO.INHERITANCE, false);
    }

    /**
     * Incoming inheritance leads to the classes derived from this class.
     */
    public static RelationDescriptor makeChildParameterClass() {
        return new RelationDescriptor("Child ParameterClasses", RelationTO.INHERITANCE, true);
    }

    public static RelationDescriptor makeParentParameterSet() {
        return new RelationDescriptor("Parent ParameterSets", RelationTO.INHERITANCE, false);
    }

    public static RelationDescriptor makeChildParameterSet() {
        return new RelationDescriptor("Child ParameterSets", RelationTO.INHERITANCE, true);
    }

    /** The test flows a parameter set parameterizes. */
    public static RelationDescriptor makeTestFlowParameterizedByParameterSet() {
        // Outgoing parameterization relations lead from the parameter set to the test flows.
        return new RelationDescriptor("Parameterized Test Flows", RelationTO.PARAMETERIZATION, false);
    }

    public static RelationDescriptor makeParentParameterTable() {
        return new RelationDescriptor("Parent ParameterTables", RelationTO.INHERITANCE, false);
    }

    public static RelationDescriptor makeChildParameterTable() {
        return new RelationDescriptor("Child ParameterTables", RelationTO.INHERITANCE, true);
    }
}
