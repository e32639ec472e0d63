/*
 * Builds the EMF classes that the Properties view shows, namely an element's relations and a
 * parameter's details, and creates instances of them. Classes are made in field initializers with
 * their Impl constructor and supertype. The constructor then declares features by name, and the
 * typed interfaces read them back through TOImpl.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.BaseMeta;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.browser.BrowserMeta;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.devel.TOPackage;
import de.vw.exam.shared.ws1.types.TypesMeta;

import org.eclipse.emf.ecore.EClass;

/** The package of what the Properties view shows of an element, and its factory. */
public final class PropertiesMeta extends TOPackage {

    /**
     * Declaring this first is fine here: the field initializers and the constructor use only other
     * packages' factories, not statics of this class.
     */
    public static final PropertiesMeta FACTORY = new PropertiesMeta();

    public final EClass relationPropertiesCTO = cls(RelationPropertiesCTO.class, RelationPropertiesCTOImpl::new,
            BaseMeta.FACTORY.modelElementTO);
    public final EClass relationTO = cls(RelationTO.class, RelationTOImpl::new);
    public final EClass parameterDetailsPropertiesTO = cls(ParameterDetailsPropertiesTO.class,
            ParameterDetailsPropertiesTOImpl::new, BaseMeta.FACTORY.modelElementTO);

    /**
     * All field initializers have run before this body starts, so relationTO already exists when
     * relations refers to it.
     */
    private PropertiesMeta() {
        super("properties");
        ref(relationPropertiesCTO, "relations", relationTO, true, true);
        attr(relationTO, "relationType", String.class);
        attr(relationTO, "incoming", boolean.class);
        ref(relationTO, "referenced", BrowserMeta.FACTORY.browserElementTO, true, true);
        attr(parameterDetailsPropertiesTO, "pyType", PythonType.class);
        ref(parameterDetailsPropertiesTO, "literals", BaseMeta.FACTORY.literalTO, true, true);
        ref(parameterDetailsPropertiesTO, "defaultValue", TypesMeta.FACTORY.examExpressionTO, true, false);
        done();
    }

    public RelationPropertiesCTO createRelationPropertiesCTO() { return create(relationPropertiesCTO); }

    public RelationTO createRelationTO() { return create(relationTO); }

    public ParameterDetailsPropertiesTO createParameterDetailsPropertiesTO() { return create(parameterDetailsPropertiesTO); }

    static class RelationPropertiesCTOImpl extends TOImpl implements RelationPropertiesCTO {}

    static class RelationTOImpl extends TOImpl implements RelationTO {}

    static class ParameterDetailsPropertiesTOImpl extends TOImpl implements ParameterDetailsPropertiesTO {}
}
