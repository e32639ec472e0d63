/*
 * Declares the class hierarchy of model elements and gives the root class its features. The
 * hierarchy is rooted in modelElementTO, with parameter classes and groups placed under
 * parameterContainerTO. AnyeditorMeta and BrowserMeta name these classes as supertypes of their
 * own concrete classes.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.devel.TOPackage;
import de.vw.exam.shared.ws1.types.TypesMeta;

import org.eclipse.emf.ecore.EClass;

/** The package of the model elements' kinds. Its classes are abstract: other packages' TOs implement them. */
public final class BaseMeta extends TOPackage {

    public static final BaseMeta FACTORY = new BaseMeta();

    /**
     * No constructor reference is passed here, unlike in AnyeditorMeta and BrowserMeta, where
     * concrete classes list these as supertypes.
     */
    public final EClass modelElementTO = cls(ModelElementTO.class, null);
    /**
     * Each supertype field must stay above its subclasses, because instance field initializers run
     * in textual order and a field declared later would still be null here.
     */
    public final EClass packageTO = cls(PackageTO.class, null, modelElementTO);
    public final EClass parameterContainerTO = cls(ParameterContainerTO.class, null, modelElementTO);
    public final EClass parameterClassTO = cls(ParameterClassTO.class, null, parameterContainerTO);
    public final EClass parameterGroupTO = cls(ParameterGroupTO.class, null, parameterContainerTO);
    public final EClass parameterTO = cls(ParameterTO.class, null, modelElementTO);
    public final EClass parameterSetTO = cls(ParameterSetTO.class, null, modelElementTO);
    public final EClass parameterTableTO = cls(ParameterTableTO.class, null, modelElementTO);
    public final EClass composableTestFlowTO = cls(ComposableTestFlowTO.class, null, modelElementTO);
    public final EClass literalTO = cls(LiteralTO.class, null, modelElementTO);
    public final EClass classificationValueTO = cls(ClassificationValueTO.class, null, modelElementTO);

    private BaseMeta() {
        super("base");
        // Five features, in this order: the table editor relies on the feature ids that follow.
        attr(modelElementTO, "id", String.class);
        // Only the name is a reference, to a NameTO of TypesMeta; the other four features are
        // attributes. All five names must match the strings used by ModelElementTO's accessors.
        ref(modelElementTO, "name", TypesMeta.FACTORY.nameTO, true, false);
        attr(modelElementTO, "type", ElementKind.class);
        attr(modelElementTO, "iconStereotypeId", String.class);
        attr(modelElementTO, "visible", boolean.class);
        done();
    }
}
