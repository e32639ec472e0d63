/*
 * Adapts server model elements for tree viewers. Children and parent are fetched through the
 * connected server's modeler, while label and icon are read from the element itself. Each server
 * call first asks ExamServerRepo for a server. With none, or on any exception, the method logs and
 * gives no children or a null parent instead of throwing.
 */
package de.vw.exam.client.common.adapter;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The workbench adapter of the model's elements: children, parent and name come from the server.
 * Packages, parameter classes and groups have children; the parent of a project's top elements is
 * the workspace project that stands for it.
 */
public class ElementTOWorkbenchAdapter implements IFilteredWorkbenchAdapter<ElementKind> {

    @Override
    public Object[] getChildren(Object object) {
        // Passing ELEMENT_ALL asks the server for children of every kind.
        return getChildren(object, ElementKindUtil.ELEMENT_ALL);
    }

    @Override
    public Object[] getChildren(Object object, Set<ElementKind> filter) {
        // Any object that is not a ModelElementTO fails with a ClassCastException here, before the
        // try below can catch it.
        ModelElementTO element = (ModelElementTO) object;
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        // The remote call is skipped when no server is connected or when the kind cannot hold
        // elements, so leaves cost no round trip.
        if (server == null || !hasChildKinds(element.getType())) {
            return NO_CHILDREN;
        }
        try {
            return server.modeler().getChildren(element, filter).toArray();
        } catch (Exception e) {
            Log.logger(this).error("Cannot list the children of " + element.getId(), e);
            return NO_CHILDREN;
        }
    }

    /** True for the kinds that hold other elements: packages, parameter classes and groups. */
    public static boolean hasChildKinds(ElementKind kind) {
        return ElementKindUtil.PACKAGE_VARIANTS.contains(kind) || ElementKindUtil.PARAMETER_CONTAINER.contains(kind);
    }

    @Override
    public ImageDescriptor getImageDescriptor(Object object) {
        ModelElementTO element = (ModelElementTO) object;
        // Visibility is checked before the kind, so a hidden element gets the invisible icon
        // whatever its kind.
        if (!element.isVisible()) {
            return ImageConstants.INVISIBLE;
        }
        ElementKind kind = element.getType();
        if (kind == null) {
            return null;
        }
        switch (kind) {
        case PARAMETER:
            return ImageConstants.PARAMETER;
        case PARAMETER_CLASS:
            return ImageConstants.PARAMETER_CLASS;
        case PARAMETER_GROUP:
            return ImageConstants.PARAMETER_GROUP;
        case PARAMETER_SET:
            return ImageConstants.PARAMETER_SET;
        case PARAMETER_TABLE:
            return ImageConstants.PARAMETER_TABLE;
        default:
            // Package variants share one icon. Every other kind not listed above gets null, as
            // does a null kind.
            return ElementKindUtil.PACKAGE_VARIANTS.contains(kind) ? ImageConstants.PACKAGE : null;
        }
    }

    @Override
    public String getLabel(Object object) {
        ModelElementTO element = (ModelElementTO) object;
        // Without a name the id is shown instead. String.valueOf turns a null id into the text
        // "null".
        return element.getName() != null ? element.getName().getDisplayText() : String.valueOf(element.getId());
    }

    @Override
    public Object getParent(Object object) {
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (server == null) {
            return null;
        }
        try {
            BrowserElementTO parent = server.modeler().getParent(((ModelElementTO) object).getId());
            // A PROJECT parent is swapped for the workspace project of the same name, so walking
            // up the tree ends at the workspace projects. Every other parent, or null, is returned
            // as the server gave it.
            return parent != null && parent.getType() == ElementKind.PROJECT ? ExamProjects.getProject(parent) : parent;
        } catch (Exception e) {
            Log.logger(this).error("Cannot find the parent of " + ((ModelElementTO) object).getId(), e);
            return null;
        }
    }
}
