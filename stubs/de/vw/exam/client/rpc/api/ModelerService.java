// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.Model.Element;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreatePackageTO;
import de.vw.exam.shared.ws1.create.CreateParameterClassTO;
import de.vw.exam.shared.ws1.create.CreateParameterGroupTO;
import de.vw.exam.shared.ws1.create.CreateParameterSetTO;
import de.vw.exam.shared.ws1.create.CreateParameterTO;
import de.vw.exam.shared.ws1.create.CreateParameterTableTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The model's elements, as browser TOs. */
public class ModelerService {

    private final Model model;

    private final TOs tos;

    ModelerService(Model model, TOs tos) {
        this.model = model;
        this.tos = tos;
    }

    /** The projects: the root packages (kind PROJECT). */
    public List<BrowserElementTO> getProjects() throws ExamException, RemoteException {
        return tos.browser(model.projects);
    }

    public BrowserElementTO findById(String id) throws ExamException, RemoteException {
        return tos.browser(model.get(id));
    }

    /** The element with the full name, e.g. "Demo.vehicle.Engine"; null when none has it. */
    public BrowserElementTO findByFullname(String fullname) throws ExamException, RemoteException {
        Element element = model.findByFullname(fullname);
        return element == null ? null : tos.browser(element);
    }

    /** The element that holds the element (its package, or its class or group); null for a project. */
    public BrowserElementTO getParent(String id) throws ExamException, RemoteException {
        Element parent = model.get(id).parent;
        return parent == null ? null : tos.browser(parent);
    }

    /** The children of a package, class or group that are of one of the kinds, in the model's order. */
    public List<BrowserElementTO> getChildren(ModelElementTO parent, Set<ElementKind> kinds)
            throws ExamException, RemoteException {
        List<Element> children = new ArrayList<>();
        for (Element child : model.get(parent.getId()).children) {
            if (kinds.contains(child.kind)) {
                children.add(child);
            }
        }
        return tos.browser(children);
    }

    /**
     * Creates the element in its container (a package; for a parameter a class or group) and gives
     * it; it can be found and listed at once. A name the container holds already is refused.
     */
    public BrowserElementTO createElement(CreateElementTO create) throws ExamException, RemoteException {
        Element container = model.get(create.getContainerElementId());
        ElementKind kind = kind(create);
        boolean inPackage = ElementKindUtil.PACKAGE_VARIANTS.contains(container.kind);
        if (kind == ElementKind.PARAMETER ? !ElementKindUtil.PARAMETER_CONTAINER.contains(container.kind) : !inPackage) {
            throw new IllegalOperationException("A " + kind + " cannot be created in " + container.fullname());
        }
        Element element = model.create(kind, create.getName() == null ? null : create.getName().getDisplayText(), container);
        element.description = create.getDescription();
        if (create instanceof CreateParameterTO) {
            CreateParameterTO parameter = (CreateParameterTO) create;
            element.pyType = parameter.getPyType();
            element.defaultValue = parameter.getDefaultLiteralId() != null ? "${" + parameter.getDefaultLiteralId() + "}"
                    : NameUtil.getDatabaseText(parameter.getDefaultValue());
        } else if (create instanceof CreateParameterClassTO) {
            element.bases.addAll(((CreateParameterClassTO) create).getBaseClassIds());
        } else if (create instanceof CreateParameterSetTO) {
            element.bases.addAll(((CreateParameterSetTO) create).getBaseParameterSets());
            element.flows.addAll(((CreateParameterSetTO) create).getParameterizedFlows());
        } else if (create instanceof CreateParameterTableTO) {
            element.bases.addAll(((CreateParameterTableTO) create).getBaseTableIds());
        }
        ElementChangedNotifier.notifyElementContentsModified(tos.browser(container));
        return tos.browser(element);
    }

    private static ElementKind kind(CreateElementTO create) throws ExamException {
        if (create instanceof CreatePackageTO) {
            return ElementKind.PACKAGE;
        } else if (create instanceof CreateParameterTO) {
            return ElementKind.PARAMETER;
        } else if (create instanceof CreateParameterClassTO) {
            return ElementKind.PARAMETER_CLASS;
        } else if (create instanceof CreateParameterGroupTO) {
            return ElementKind.PARAMETER_GROUP;
        } else if (create instanceof CreateParameterSetTO) {
            return ElementKind.PARAMETER_SET;
        } else if (create instanceof CreateParameterTableTO) {
            return ElementKind.PARAMETER_TABLE;
        }
        throw new IllegalOperationException("Elements of this kind cannot be created");
    }

    /**
     * The stereotypes that elements of the kind can be given, by id (a stereotype's id is its name, e.g.
     * "Deprecated"): what a new element's {@code CreateElementTO.getAdditionalStereotypeIds()} may hold.
     * Empty when there are none.
     */
    public List<String> getStereotypeIds(ElementKind kind) throws ExamException, RemoteException {
        return new ArrayList<>(model.stereotypes.getOrDefault(kind, List.of()));
    }
}
