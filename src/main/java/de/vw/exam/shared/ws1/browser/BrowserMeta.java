/*
 * Declares the browser metamodel. Its browserElementTO class adds a full name to the base model
 * element, and each concrete browser class inherits browserElementTO together with the matching
 * base class, or classes. The factory methods create instances of each class, and BrowserTOFactory
 * chooses among them by element kind.
 */
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.anyeditor.AnyeditorMeta;
import de.vw.exam.shared.ws1.base.BaseMeta;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.devel.TOPackage;
import de.vw.exam.shared.ws1.types.TypesMeta;

import org.eclipse.emf.ecore.EClass;

/** The package of the elements as the browsers show them, and its factory. */
public final class BrowserMeta extends TOPackage {

    /**
     * BASE must stay above FACTORY. Static fields initialise in textual order, and new
     * BrowserMeta() runs the field initializers that read BASE; if the two were swapped, BASE
     * would still be null there.
     */
    private static final BaseMeta BASE = BaseMeta.FACTORY;

    public static final BrowserMeta FACTORY = new BrowserMeta();

    /**
     * browserElementTO must come before the classes that name it as supertype, since instance
     * field initializers run in order.
     */
    public final EClass browserElementTO = cls(BrowserElementTO.class, BrowserElementTOImpl::new, BASE.modelElementTO);
    public final EClass packageBrowserTO = cls(PackageBrowserTO.class, PackageBrowserTOImpl::new, browserElementTO,
            BASE.packageTO);
    /**
     * A browsed parameter set has three supertypes, including lockedObjectTO, so it also carries
     * the writable and lock features. This matches ParameterSetBrowserTO extending LockedObjectTO.
     */
    public final EClass parameterSetBrowserTO = cls(ParameterSetBrowserTO.class, ParameterSetBrowserTOImpl::new,
            browserElementTO, BASE.parameterSetTO, AnyeditorMeta.FACTORY.lockedObjectTO);
    public final EClass parameterClassBrowserTO = cls(ParameterClassBrowserTO.class, ParameterClassBrowserTOImpl::new,
            browserElementTO, BASE.parameterClassTO);
    public final EClass parameterGroupBrowserTO = cls(ParameterGroupBrowserTO.class, ParameterGroupBrowserTOImpl::new,
            browserElementTO, BASE.parameterGroupTO);
    public final EClass parameterBrowserTO = cls(ParameterBrowserTO.class, ParameterBrowserTOImpl::new, browserElementTO,
            BASE.parameterTO);
    public final EClass parameterTableBrowserTO = cls(ParameterTableBrowserTO.class, ParameterTableBrowserTOImpl::new,
            browserElementTO, BASE.parameterTableTO);
    public final EClass composableTestFlowBrowserTO = cls(ComposableTestFlowBrowserTO.class,
            ComposableTestFlowBrowserTOImpl::new, browserElementTO, BASE.composableTestFlowTO);
    public final EClass literalBrowserTO = cls(LiteralBrowserTO.class, LiteralBrowserTOImpl::new, browserElementTO,
            BASE.literalTO);

    private BrowserMeta() {
        super("browser");
        // fullname is declared once, on browserElementTO, and every browser class inherits it.
        // BrowserElementTO's getFullname reads this feature, while other model elements return
        // null.
        ref(browserElementTO, "fullname", TypesMeta.FACTORY.fullnameTO, true, false);
        done();
    }

    /**
     * BrowserTOFactory.create falls back to this generic class for any kind it has no case for.
     */
    public BrowserElementTO createBrowserElementTO() { return create(browserElementTO); }

    public PackageBrowserTO createPackageBrowserTO() { return create(packageBrowserTO); }

    public ParameterSetBrowserTO createParameterSetBrowserTO() { return create(parameterSetBrowserTO); }

    public ParameterClassBrowserTO createParameterClassBrowserTO() { return create(parameterClassBrowserTO); }

    public ParameterGroupBrowserTO createParameterGroupBrowserTO() { return create(parameterGroupBrowserTO); }

    public ParameterBrowserTO createParameterBrowserTO() { return create(parameterBrowserTO); }

    public ParameterTableBrowserTO createParameterTableBrowserTO() { return create(parameterTableBrowserTO); }

    public ComposableTestFlowBrowserTO createComposableTestFlowBrowserTO() { return create(composableTestFlowBrowserTO); }

    public LiteralBrowserTO createLiteralBrowserTO() { return create(literalBrowserTO); }

    /**
     * The Impl classes add no code: TOImpl supplies the object, and the interfaces' default
     * methods read and write the features by name.
     */
    static class BrowserElementTOImpl extends TOImpl implements BrowserElementTO {}

    static class PackageBrowserTOImpl extends TOImpl implements PackageBrowserTO {}

    static class ParameterSetBrowserTOImpl extends TOImpl implements ParameterSetBrowserTO {}

    static class ParameterClassBrowserTOImpl extends TOImpl implements ParameterClassBrowserTO {}

    static class ParameterGroupBrowserTOImpl extends TOImpl implements ParameterGroupBrowserTO {}

    static class ParameterBrowserTOImpl extends TOImpl implements ParameterBrowserTO {}

    static class ParameterTableBrowserTOImpl extends TOImpl implements ParameterTableBrowserTO {}

    static class ComposableTestFlowBrowserTOImpl extends TOImpl implements ComposableTestFlowBrowserTO {}

    static class LiteralBrowserTOImpl extends TOImpl implements LiteralBrowserTO {}
}
