/*
 * Builds an Ecore package in code and gives it a factory that instantiates TOImpl subclasses. A
 * subclass constructor calls cls to create classes, attr and ref to add features, opposites to
 * pair references, and done last; create then asks the factory, which picks the registered
 * supplier and stamps the EClass on the new object. The built package is registered globally by
 * its namespace URI.
 */
package de.vw.exam.shared.ws1.devel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.impl.EStructuralFeatureImpl;
import org.eclipse.emf.ecore.util.EcoreEList;

/**
 * An EPackage of transfer objects, built in code: its classes with their features, and a factory
 * that creates the implementation class of each concrete class. Subclasses declare their classes in
 * their constructor and call {@link #done()} at its end.
 */
public abstract class TOPackage extends EPackageImpl {

    /**
     * Suppliers of the concrete classes only; classes declared with a null supplier have no entry.
     */
    private final Map<EClass, Supplier<? extends TOImpl>> impls = new HashMap<>();

    protected TOPackage(String name) {
        setName(name);
        setNsPrefix(name);
        setNsURI("http://www.vw.de/exam/ws1/" + name);
        setEFactoryInstance(new EFactoryImpl() {
            @Override
            public EObject create(EClass eClass) {
                TOImpl to = impls.get(eClass).get();
                // Sets the dynamic class so eClass() returns this class, which TOImpl.get and set
                // need to find features by name.
                to.eSetClass(eClass);
                return to;
            }
        });
        // Registration happens while the subclass is still being constructed; a second package
        // with the same name replaces the earlier entry under that URI.
        EPackage.Registry.INSTANCE.put(getNsURI(), this);
    }

    /** A class of this package; without an implementation it is abstract. */
    protected EClass cls(Class<?> type, Supplier<? extends TOImpl> impl, EClass... superTypes) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(type.getSimpleName());
        eClass.setInstanceClass(type);
        eClass.setAbstract(impl == null);
        eClass.getESuperTypes().addAll(Arrays.asList(superTypes));
        getEClassifiers().add(eClass);
        if (impl != null) {
            impls.put(eClass, impl);
        }
        return eClass;
    }

    /** An attribute; its type is a Java class (String, boolean, Integer, int or an enum). */
    protected EAttribute attr(EClass owner, String name, Class<?> type, boolean many) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(dataType(type));
        // An upper bound of -1 means unbounded, so a many-valued feature accepts any number of
        // values.
        attribute.setUpperBound(many ? -1 : 1);
        // Non-unique: list-valued attributes keep duplicate values instead of rejecting them.
        attribute.setUnique(false);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }

    protected EAttribute attr(EClass owner, String name, Class<?> type) {
        return attr(owner, name, type, false);
    }

    protected EReference ref(EClass owner, String name, EClass type, boolean containment, boolean many) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(containment);
        reference.setResolveProxies(false);
        reference.setUpperBound(many ? -1 : 1);
        owner.getEStructuralFeatures().add(reference);
        return reference;
    }

    /**
     * Each side names the other as opposite; call it before done, which reads the opposite to pick
     * the list kind.
     */
    protected static void opposites(EReference one, EReference other) {
        one.setEOpposite(other);
        other.setEOpposite(one);
    }

    @SuppressWarnings("unchecked")
    protected <T> T create(EClass eClass) {
        // Unchecked cast: the caller's target type must be the instance class of eClass or a
        // supertype of it, or the assignment fails at run time.
        return (T) getEFactoryInstance().create(eClass);
    }

    /**
     * Ends the declarations: the many-valued references get lists that compare with equals, so
     * contains, indexOf and remove find an element equal to one from another server answer.
     */
    protected void done() {
        // Data types in the classifier list are skipped; only references are touched, and
        // many-valued attributes keep their default lists.
        for (EClassifier classifier : getEClassifiers()) {
            if (!(classifier instanceof EClass)) {
                continue;
            }
            for (EReference reference : ((EClass) classifier).getEReferences()) {
                // References added after done get no delegate, which is why subclasses call it at
                // the end of their constructor.
                if (reference.isMany()) {
                    ((EStructuralFeature.Internal) reference).setSettingDelegate(new EqualsListDelegate(reference));
                }
            }
        }
    }

    private EDataType dataType(Class<?> type) {
        // Ecore's built-in types come first, so String.class maps to EString and is not added to
        // this package.
        for (EClassifier ecore : EcorePackage.eINSTANCE.getEClassifiers()) {
            if (ecore instanceof EDataType && ecore.getInstanceClass() == type) {
                return (EDataType) ecore;
            }
        }
        // A type not built into Ecore, such as an enum, is created on first use and found again by
        // its simple name afterwards.
        EClassifier own = getEClassifier(type.getSimpleName());
        if (own instanceof EDataType) {
            return (EDataType) own;
        }
        EDataType dataType = EcoreFactory.eINSTANCE.createEDataType();
        dataType.setName(type.getSimpleName());
        dataType.setInstanceClass(type);
        getEClassifiers().add(dataType);
        return dataType;
    }

    private static final class EqualsListDelegate extends EStructuralFeatureImpl.InternalSettingDelegateMany {

        EqualsListDelegate(EReference reference) {
            super(style(reference), reference, reference.getEOpposite());
        }

        private static int style(EReference reference) {
            EReference opposite = reference.getEOpposite();
            // The list kind follows from containment and opposite: for example, a non-containment
            // reference whose opposite is many-valued gets MANY_INVERSE_DYNAMIC.
            if (reference.isContainment()) {
                return opposite == null ? CONTAINMENT_DYNAMIC : CONTAINMENT_INVERSE_DYNAMIC;
            }
            if (opposite == null) {
                return EOBJECT_DYNAMIC;
            }
            return opposite.isMany() ? MANY_INVERSE_DYNAMIC : INVERSE_DYNAMIC;
        }

        @Override
        protected EStructuralFeature.Setting createDynamicSetting(InternalEObject owner) {
            return new EcoreEList.Dynamic<Object>(dynamicKind, dataClass, owner, feature) {
                private static final long serialVersionUID = 1L;

                // With equals, contains, indexOf and remove use TOImpl's id comparison instead of
                // identity.
                @Override
                protected boolean useEquals() {
                    return true;
                }
            };
        }
    }
}
