package de.vw.exam.shared.ws1.browser.devel;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.BrowserMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

/** Makes the browser TO that stands for an element. */
public final class BrowserTOFactory {

    private BrowserTOFactory() {
    }

    /** A browser TO of the class for that kind, with the kind set. */
    public static BrowserElementTO create(ElementKind kind) {
        BrowserMeta meta = BrowserMeta.FACTORY;
        BrowserElementTO to;
        // A null kind throws NullPointerException at the switch.
        switch (kind) {
        // All package kinds share one TO class. The kind set below tells them apart.
        case PROJECT:
        case PACKAGE:
        case LIBRARY:
        case LIB_MODULE:
            to = meta.createPackageBrowserTO();
            break;
        case PARAMETER_SET:
            to = meta.createParameterSetBrowserTO();
            break;
        case PARAMETER_CLASS:
            to = meta.createParameterClassBrowserTO();
            break;
        case PARAMETER_GROUP:
            to = meta.createParameterGroupBrowserTO();
            break;
        case PARAMETER:
            to = meta.createParameterBrowserTO();
            break;
        case PARAMETER_TABLE:
            to = meta.createParameterTableBrowserTO();
            break;
        case LITERAL:
            to = meta.createLiteralBrowserTO();
            break;
        case TEST_SEQUENCE:
        case TEST_ACTIVITY:
        case TEST_LOGIC:
        case LEGACY_TEST_CASE:
        case LEGACY_ADMIN_CASE:
            to = meta.createComposableTestFlowBrowserTO();
            break;
        // Every ElementKind constant has a case, so only a constant added later to the enum lands
        // here, as a plain browser element.
        default:
            to = meta.createBrowserElementTO();
        }
        to.setType(kind);
        // New TOs start visible. create(ModelElementTO) then overwrites this with the element's
        // own visibility.
        to.setVisible(true);
        return to;
    }

    /** A browser TO with the element's id, kind, icon and visibility; without its name. */
    public static BrowserElementTO create(ModelElementTO element) {
        // A null element throws. The element's kind picks the TO class, and the name is left
        // unset.
        BrowserElementTO to = create(element.getType());
        to.setId(element.getId());
        to.setIconStereotypeId(element.getIconStereotypeId());
        to.setVisible(element.isVisible());
        return to;
    }

    /** A browser TO as {@link #create(ModelElementTO)} makes it, with a copy of the element's name. */
    public static BrowserElementTO createWithName(ModelElementTO element) {
        BrowserElementTO to = create(element);
        to.setName(NameUtil.copy(element.getName()));
        return to;
    }
}
