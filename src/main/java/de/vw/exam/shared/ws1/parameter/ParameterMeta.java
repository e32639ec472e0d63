/*
 * Builds the EMF model of the Parameter Manager (PM…) and parameter table (PT…) transfer objects
 * when the class loads, and creates instances of them. Field initializers make each EClass with
 * cls, passing its interface, a constructor for the nested Impl class, and its supertypes. The
 * constructor then adds attributes and references by name and ends with done(). The create methods
 * build objects of those classes, and the typed interfaces read the features back by name through
 * TOImpl, so each name here must match the string in its interface. The three references kept in
 * fields are the ones ParameterPackage.Literals exposes.
 */
package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.anyeditor.AnyeditorMeta;
import de.vw.exam.shared.ws1.base.BaseMeta;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.devel.TOPackage;
import de.vw.exam.shared.ws1.types.TypesMeta;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;

/** The package of the Parameter Manager's and the parameter table editor's TOs, and its factory. */
public final class ParameterMeta extends TOPackage {

    /**
     * Static fields initialize in declaration order, so BASE and TYPES are set before FACTORY
     * below runs the constructor. The field initializers and the constructor both read them;
     * moving FACTORY above them would leave them null during construction.
     */
    private static final BaseMeta BASE = BaseMeta.FACTORY;

    private static final TypesMeta TYPES = TypesMeta.FACTORY;

    /**
     * The one instance, since the constructor is private; ParameterPackage.Literals reads its
     * reference fields.
     */
    public static final ParameterMeta FACTORY = new ParameterMeta();

    /**
     * Instance fields initialize top to bottom before the constructor body runs, so this field
     * must stay above the classes that list it as a supertype.
     */
    private final EClass lockedObjectTO = AnyeditorMeta.FACTORY.lockedObjectTO;

    /**
     * This class gets null instead of a constructor, and it has no create method. It serves as a
     * common supertype of the loaded, created and copied set classes, and as the target type of
     * parameterSets.
     */
    public final EClass pmParameterSetContentTO = cls(PMParameterSetContentTO.class, null);
    /**
     * Has three supertypes, and each must be initialized in a field above; a field declared later
     * would still be null at this point.
     */
    public final EClass pmLoadedParameterSetTO = cls(PMLoadedParameterSetTO.class, PMLoadedParameterSetTOImpl::new,
            pmParameterSetContentTO, lockedObjectTO, BASE.parameterSetTO);
    public final EClass pmCreatedParameterSetTO = cls(PMCreatedParameterSetTO.class, PMCreatedParameterSetTOImpl::new,
            CreateMeta.FACTORY.createParameterSetTO, pmParameterSetContentTO);
    public final EClass pmCopiedParameterSetTO = cls(PMCopiedParameterSetTO.class, PMCopiedParameterSetTOImpl::new,
            pmParameterSetContentTO);
    public final EClass pmParameterContainerInstanceTO = cls(PMParameterContainerInstanceTO.class,
            PMParameterContainerInstanceTOImpl::new);
    public final EClass pmParameterValueTO = cls(PMParameterValueTO.class, PMParameterValueTOImpl::new);
    /**
     * Again no constructor is passed. pmParameterClassTO and pmParameterGroupTO below extend both
     * this class and their base-package counterparts.
     */
    public final EClass pmParameterContainerTO = cls(PMParameterContainerTO.class, null, BASE.parameterContainerTO);
    public final EClass pmParameterClassTO = cls(PMParameterClassTO.class, PMParameterClassTOImpl::new,
            pmParameterContainerTO, BASE.parameterClassTO);
    public final EClass pmParameterGroupTO = cls(PMParameterGroupTO.class, PMParameterGroupTOImpl::new,
            pmParameterContainerTO, BASE.parameterGroupTO);
    public final EClass pmParameterTO = cls(PMParameterTO.class, PMParameterTOImpl::new, BASE.parameterTO);
    public final EClass pmParameterManagedElementCTO = cls(PMParameterManagedElementCTO.class,
            PMParameterManagedElementCTOImpl::new, lockedObjectTO);
    public final EClass pmRelatedParameterSetTO = cls(PMRelatedParameterSetTO.class, PMRelatedParameterSetTOImpl::new,
            BASE.parameterSetTO);
    public final EClass ptParameterTableCTO = cls(PTParameterTableCTO.class, PTParameterTableCTOImpl::new, lockedObjectTO);
    public final EClass ptParameterContainerTO = cls(PTParameterContainerTO.class, PTParameterContainerTOImpl::new,
            BASE.parameterContainerTO);
    public final EClass ptParameterTO = cls(PTParameterTO.class, PTParameterTOImpl::new, BASE.parameterTO);
    /**
     * No supertypes are passed for the variant and value classes, unlike their table, container
     * and parameter siblings.
     */
    public final EClass ptParameterVariantTO = cls(PTParameterVariantTO.class, PTParameterVariantTOImpl::new);
    public final EClass ptParameterValueTO = cls(PTParameterValueTO.class, PTParameterValueTOImpl::new);
    public final EClass ptClassificationDimensionTO = cls(PTClassificationDimensionTO.class,
            PTClassificationDimensionTOImpl::new, BASE.modelElementTO);
    public final EClass ptAssignedClassificationDimValuesTO = cls(PTAssignedClassificationDimValuesTO.class,
            PTAssignedClassificationDimValuesTOImpl::new);
    public final EClass toolboxParameterGroupTO = cls(ToolboxParameterGroupTO.class, ToolboxParameterGroupTOImpl::new,
            BASE.parameterGroupTO);

    /**
     * Only these three features are kept in fields, so that ParameterPackage.Literals can name
     * them. They are assigned in the constructor and are package-private.
     */
    final EReference pmParameterSetContentTOParameterContainerInstances;
    final EReference pmParameterContainerInstanceTOParameterValues;
    final EReference pmParameterValueTOValue;

    /**
     * Features are declared here, after every class field exists, because a reference names its
     * target class, which may come later in the field list; for example,
     * parameterContainerInstances targets pmParameterContainerInstanceTO, which is declared
     * further down.
     */
    private ParameterMeta() {
        super("parameter");
        pmParameterSetContentTOParameterContainerInstances = ref(pmParameterSetContentTO, "parameterContainerInstances",
                pmParameterContainerInstanceTO, true, true);
        ref(pmParameterSetContentTO, "packageFullname", TYPES.fullnameTO, true, false);
        ref(pmLoadedParameterSetTO, "newName", TYPES.nameTO, true, false);
        attr(pmLoadedParameterSetTO, "derivedParameterSet", boolean.class);
        attr(pmLoadedParameterSetTO, "inUse", boolean.class);
        ref(pmCopiedParameterSetTO, "name", TYPES.nameTO, true, false);
        attr(pmCopiedParameterSetTO, "copiedFromParameterSet", String.class);
        attr(pmCopiedParameterSetTO, "packageId", String.class);
        attr(pmCopiedParameterSetTO, "childPackage", String.class);
        attr(pmCopiedParameterSetTO, "doNotInheritLikeOriginal", boolean.class);
        attr(pmParameterContainerInstanceTO, "parameterContainerId", String.class);
        pmParameterContainerInstanceTOParameterValues = ref(pmParameterContainerInstanceTO, "parameterValues",
                pmParameterValueTO, true, true);
        attr(pmParameterValueTO, "parameterId", String.class);
        pmParameterValueTOValue = ref(pmParameterValueTO, "value", TYPES.examExpressionTO, true, false);
        ref(pmParameterValueTO, "inheritedValue", TYPES.examExpressionTO, true, false);
        attr(pmParameterContainerTO, "parameterIds", String.class, true);
        attr(pmParameterTO, "pyType", PythonType.class);
        ref(pmParameterTO, "defaultValue", TYPES.examExpressionTO, true, false);
        ref(pmParameterManagedElementCTO, "context", AnyeditorMeta.FACTORY.refContextTO, false, false);
        ref(pmParameterManagedElementCTO, "parameterSets", pmParameterSetContentTO, true, true);
        attr(pmParameterManagedElementCTO, "parameterSetsToDelete", String.class, true);
        // Targets its own class, so a related set can hold further related sets.
        ref(pmRelatedParameterSetTO, "relatedParameterSets", pmRelatedParameterSetTO, true, true);

        // The parameter groups of a table are its feature 14 and the parameters of a group its
        // feature 5: the table editor's column groups listen for these ids.
        attr(ptParameterTableCTO, "nextLocalId", int.class);
        ref(ptParameterTableCTO, "context", AnyeditorMeta.FACTORY.refContextTO, false, false);
        attr(ptParameterTableCTO, "baseTableIds", String.class, true);
        ref(ptParameterTableCTO, "classificationDimensions", ptClassificationDimensionTO, true, true);
        ref(ptParameterTableCTO, "defaultVariant", ptParameterVariantTO, true, false);
        ref(ptParameterTableCTO, "variants", ptParameterVariantTO, true, true);
        ref(ptParameterTableCTO, "parameterGroups", ptParameterContainerTO, true, true);
        EReference parameters = ref(ptParameterContainerTO, "parameters", ptParameterTO, true, true);
        attr(ptParameterContainerTO, "fullScopedName", String.class);
        EReference group = ref(ptParameterTO, "group", ptParameterContainerTO, false, false);
        // Pairs parameters and group as opposite ends of one association. In EMF, adding a
        // parameter to a container's list and setting that parameter's group then keep each other
        // in step.
        opposites(parameters, group);
        attr(ptParameterTO, "pyType", PythonType.class);
        ref(ptParameterTO, "defaultValue", TYPES.examExpressionTO, true, false);
        attr(ptParameterTO, "fullScopedName", String.class);
        // values passes false for the first flag, where the variant's parameterValues passes true.
        // The same value objects are reached from a parameter here and from a variant there, and
        // each list is paired with its back-reference below.
        EReference values = ref(ptParameterTO, "values", ptParameterValueTO, false, true);
        // Giving name the default literal "" makes an unset name read as an empty string rather
        // than null.
        attr(ptParameterVariantTO, "name", String.class).setDefaultValueLiteral("");
        attr(ptParameterVariantTO, "executionOrder", Integer.class);
        attr(ptParameterVariantTO, "executionOrderInherited", Integer.class);
        attr(ptParameterVariantTO, "description", String.class);
        attr(ptParameterVariantTO, "descriptionInherited", String.class);
        // the Properties view shows both as they are: no test case id is an empty one
        attr(ptParameterVariantTO, "testCaseId", String.class).setDefaultValueLiteral("");
        attr(ptParameterVariantTO, "testCaseIdDefault", String.class).setDefaultValueLiteral("");
        attr(ptParameterVariantTO, "inheritedParameterTableFSN", String.class);
        EReference parameterValues = ref(ptParameterVariantTO, "parameterValues", ptParameterValueTO, true, true);
        attr(ptParameterValueTO, "localId", int.class);
        ref(ptParameterValueTO, "value", TYPES.examExpressionTO, true, false);
        ref(ptParameterValueTO, "inheritedValue", TYPES.examExpressionTO, true, false);
        attr(ptParameterValueTO, "inheritedParameterTableFSN", String.class);
        EReference parameter = ref(ptParameterValueTO, "parameter", ptParameterTO, false, false);
        opposites(values, parameter);
        // Each value therefore belongs to two associations at once: one parameter through
        // values/parameter, and one variant through parameterValues/variant.
        EReference variant = ref(ptParameterValueTO, "variant", ptParameterVariantTO, false, false);
        opposites(parameterValues, variant);
        ref(ptAssignedClassificationDimValuesTO, "assignedValues", BASE.classificationValueTO, false, true);
        // The toolbox group declares its own parameters list of base ParameterTO, separate from
        // the PT container's parameters list of ptParameterTO.
        ref(toolboxParameterGroupTO, "parameters", BASE.parameterTO, true, true);
        done();
    }

    /**
     * Each create method builds an instance of a class that was given a constructor. Its type is
     * inferred from the declared return type, so the EClass passed and the interface returned must
     * belong together.
     */
    public PMLoadedParameterSetTO createPMLoadedParameterSetTO() { return create(pmLoadedParameterSetTO); }

    public PMCreatedParameterSetTO createPMCreatedParameterSetTO() { return create(pmCreatedParameterSetTO); }

    public PMCopiedParameterSetTO createPMCopiedParameterSetTO() { return create(pmCopiedParameterSetTO); }

    public PMParameterContainerInstanceTO createPMParameterContainerInstanceTO() {
        return create(pmParameterContainerInstanceTO);
    }

    public PMParameterValueTO createPMParameterValueTO() { return create(pmParameterValueTO); }

    public PMParameterClassTO createPMParameterClassTO() { return create(pmParameterClassTO); }

    public PMParameterGroupTO createPMParameterGroupTO() { return create(pmParameterGroupTO); }

    public PMParameterTO createPMParameterTO() { return create(pmParameterTO); }

    public PMParameterManagedElementCTO createPMParameterManagedElementCTO() { return create(pmParameterManagedElementCTO); }

    public PMRelatedParameterSetTO createPMRelatedParameterSetTO() { return create(pmRelatedParameterSetTO); }

    public PTParameterTableCTO createPTParameterTableCTO() { return create(ptParameterTableCTO); }

    public PTParameterContainerTO createPTParameterContainerTO() { return create(ptParameterContainerTO); }

    public PTParameterTO createPTParameterTO() { return create(ptParameterTO); }

    public PTParameterVariantTO createPTParameterVariantTO() { return create(ptParameterVariantTO); }

    public PTParameterValueTO createPTParameterValueTO() { return create(ptParameterValueTO); }

    public ToolboxParameterGroupTO createToolboxParameterGroupTO() { return create(toolboxParameterGroupTO); }

    /**
     * The Impl classes are empty because all state and behaviour come from TOImpl and the
     * interface's default methods; cls receives their constructors through the ::new references
     * above.
     */
    static class PMLoadedParameterSetTOImpl extends TOImpl implements PMLoadedParameterSetTO {}

    static class PMCreatedParameterSetTOImpl extends TOImpl implements PMCreatedParameterSetTO {}

    static class PMCopiedParameterSetTOImpl extends TOImpl implements PMCopiedParameterSetTO {}

    static class PMParameterContainerInstanceTOImpl extends TOImpl implements PMParameterContainerInstanceTO {}

    static class PMParameterValueTOImpl extends TOImpl implements PMParameterValueTO {}

    static class PMParameterClassTOImpl extends TOImpl implements PMParameterClassTO {}

    static class PMParameterGroupTOImpl extends TOImpl implements PMParameterGroupTO {}

    static class PMParameterTOImpl extends TOImpl implements PMParameterTO {}

    static class PMParameterManagedElementCTOImpl extends TOImpl implements PMParameterManagedElementCTO {}

    static class PMRelatedParameterSetTOImpl extends TOImpl implements PMRelatedParameterSetTO {}

    static class PTParameterTableCTOImpl extends TOImpl implements PTParameterTableCTO {}

    static class PTParameterContainerTOImpl extends TOImpl implements PTParameterContainerTO {}

    static class PTParameterTOImpl extends TOImpl implements PTParameterTO {}

    static class PTParameterVariantTOImpl extends TOImpl implements PTParameterVariantTO {}

    static class PTParameterValueTOImpl extends TOImpl implements PTParameterValueTO {}

    static class PTClassificationDimensionTOImpl extends TOImpl implements PTClassificationDimensionTO {}

    static class PTAssignedClassificationDimValuesTOImpl extends TOImpl implements PTAssignedClassificationDimValuesTO {}

    static class ToolboxParameterGroupTOImpl extends TOImpl implements ToolboxParameterGroupTO {}
}
