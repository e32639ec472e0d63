/*
 * Declares the create package: one abstract base class holding the shared request fields, six
 * concrete request classes built on it, and typed factory methods. The class fields are
 * initialized before the constructor body runs, so every EClass exists when its features are
 * added.
 */
package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.devel.TOPackage;
import de.vw.exam.shared.ws1.types.TypesMeta;

import org.eclipse.emf.ecore.EClass;

/** The package of what the server needs to create elements, and its factory. */
public final class CreateMeta extends TOPackage {

    /**
     * Loading this class builds and registers the package once, and the factory methods below go
     * through this instance.
     */
    public static final CreateMeta FACTORY = new CreateMeta();

    /**
     * A null supplier makes this class abstract, so it has no factory method and no supplier for
     * the package factory to look up.
     */
    public final EClass createElementTO = cls(CreateElementTO.class, null);
    /**
     * Each concrete class gets its implementation supplier and createElementTO as supertype, which
     * gives it name, containerElementId and the other shared features.
     */
    public final EClass createPackageTO = cls(CreatePackageTO.class, CreatePackageTOImpl::new, createElementTO);
    public final EClass createParameterTO = cls(CreateParameterTO.class, CreateParameterTOImpl::new, createElementTO);
    public final EClass createParameterClassTO = cls(CreateParameterClassTO.class, CreateParameterClassTOImpl::new,
            createElementTO);
    public final EClass createParameterGroupTO = cls(CreateParameterGroupTO.class, CreateParameterGroupTOImpl::new,
            createElementTO);
    public final EClass createParameterSetTO = cls(CreateParameterSetTO.class, CreateParameterSetTOImpl::new,
            createElementTO);
    public final EClass createParameterTableTO = cls(CreateParameterTableTO.class, CreateParameterTableTOImpl::new,
            createElementTO);

    private CreateMeta() {
        super("create");
        // The name reference targets a class of another package, so TypesMeta.FACTORY is built
        // first if it is not yet.
        ref(createElementTO, "name", TypesMeta.FACTORY.nameTO, true, false);
        attr(createElementTO, "containerElementId", String.class);
        attr(createElementTO, "description", String.class);
        attr(createElementTO, "beschreibung", String.class);
        attr(createElementTO, "iconStereotypeId", String.class);
        // The final true makes the attribute many-valued, which is why the interfaces expose only
        // a list getter for it.
        attr(createElementTO, "additionalStereotypeIds", String.class, true);
        attr(createParameterTO, "pyType", PythonType.class);
        ref(createParameterTO, "defaultValue", TypesMeta.FACTORY.examExpressionTO, true, false);
        attr(createParameterTO, "defaultLiteralId", String.class);
        attr(createParameterClassTO, "baseClassIds", String.class, true);
        attr(createParameterSetTO, "baseParameterSets", String.class, true);
        attr(createParameterSetTO, "parameterizedFlows", String.class, true);
        attr(createParameterTableTO, "baseTableIds", String.class, true);
        // done must stay last; here each reference is single-valued, so it installs no equality
        // lists in this package.
        done();
    }

    /**
     * The package factory looks up the supplier for the class and sets its eClass, so the returned
     * object answers the interface's feature names.
     */
    public CreatePackageTO createCreatePackageTO() { return create(createPackageTO); }

    public CreateParameterTO createCreateParameterTO() { return create(createParameterTO); }

    public CreateParameterClassTO createCreateParameterClassTO() { return create(createParameterClassTO); }

    public CreateParameterGroupTO createCreateParameterGroupTO() { return create(createParameterGroupTO); }

    public CreateParameterSetTO createCreateParameterSetTO() { return create(createParameterSetTO); }

    public CreateParameterTableTO createCreateParameterTableTO() { return create(createParameterTableTO); }

    static class CreatePackageTOImpl extends TOImpl implements CreatePackageTO {}

    static class CreateParameterTOImpl extends TOImpl implements CreateParameterTO {}

    static class CreateParameterClassTOImpl extends TOImpl implements CreateParameterClassTO {}

    static class CreateParameterGroupTOImpl extends TOImpl implements CreateParameterGroupTO {}

    static class CreateParameterSetTOImpl extends TOImpl implements CreateParameterSetTO {}

    static class CreateParameterTableTOImpl extends TOImpl implements CreateParameterTableTO {}
}
