// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.Model.Element;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.parameter.PMCopiedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PMRelatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.parameter.ToolboxParameterGroupTO;
import de.vw.exam.shared.ws1.types.DisplayTextTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The parameter services: parameter sets, their managed elements and parameter tables. */
public class ParamService {

    private final Model model;

    private final TOs tos;

    private final Tables tables;

    ParamService(Model model, TOs tos) {
        this.model = model;
        this.tos = tos;
        this.tables = new Tables(model, tos);
    }

    /**
     * A parameter set or test flow with its parameter sets (the set itself and the sets derived
     * from it, or the sets that parameterize the flow): a context whose resident is a
     * PMParameterManagedElementCTO (its context set) and whose pool holds the PM containers and
     * parameters the sets use.
     */
    public RefContextTO loadParameterManagedElement(String id) throws ExamException, RemoteException {
        Element root = model.get(id);
        List<Element> sets = new ArrayList<>();
        if (root.kind == ElementKind.PARAMETER_SET) {
            sets.add(root);
        }
        sets.addAll(derivedSets(root));
        return managed(root, sets);
    }

    /** Saves the sets: values, new names, created and copied sets, deletions; gives the elements changed. */
    public List<ModelElementTO> saveParameterManagerElement(PMParameterManagedElementCTO cto, List<ModelElementTO> pool)
            throws ExamException, RemoteException {
        Set<Element> changed = new LinkedHashSet<>();
        for (String id : cto.getParameterSetsToDelete()) {
            Element set = model.get(id);
            if (set.lockedBy != null || !set.flows.isEmpty() || !model.derived(id, false).isEmpty()) {
                throw new IllegalOperationException("The parameter set " + set.fullname() + " is locked or in use");
            }
            model.remove(set);
            changed.add(set.parent);
        }
        for (PMParameterSetContentTO ps : cto.getParameterSets()) {
            if (ps instanceof PMLoadedParameterSetTO) {
                PMLoadedParameterSetTO loaded = (PMLoadedParameterSetTO) ps;
                Element set = model.get(loaded.getId());
                if (set.readOnly || set.lockedBy != null) {
                    continue;
                }
                String newName = text(loaded.getNewName());
                if (!newName.isEmpty() && !newName.equals(set.name)) {
                    set.name = newName;
                    changed.add(set.parent);
                }
                storeValues(set, ps);
                changed.add(set);
            } else if (ps instanceof PMCreatedParameterSetTO) {
                PMCreatedParameterSetTO created = (PMCreatedParameterSetTO) ps;
                Element pkg = created.getContainerElementId() != null ? model.get(created.getContainerElementId())
                        : model.findByFullname(text(created.getPackageFullname()));
                Element set = model.create(ElementKind.PARAMETER_SET, text(created.getName()), pkg);
                set.bases.addAll(created.getBaseParameterSets());
                set.flows.addAll(created.getParameterizedFlows());
                storeValues(set, ps);
                changed.add(pkg);
            } else if (ps instanceof PMCopiedParameterSetTO) {
                PMCopiedParameterSetTO copied = (PMCopiedParameterSetTO) ps;
                Element original = model.get(copied.getCopiedFromParameterSet());
                Element pkg = copyPackage(copied, original);
                Element set = model.create(ElementKind.PARAMETER_SET, text(copied.getName()), pkg);
                if (!copied.isDoNotInheritLikeOriginal()) {
                    set.bases.addAll(original.bases);
                }
                set.flows.addAll(original.flows);
                storeValues(set, ps);
                changed.add(pkg);
                // The package may be new: its parent lists it then.
                if (pkg.parent != null) {
                    changed.add(pkg.parent);
                }
            }
        }
        return new ArrayList<>(tos.browser(new ArrayList<>(changed)));
    }

    /** One parameter set, as {@link #loadParameterManagedElement} gives it for a set, without the derived sets. */
    public RefContextTO loadParameterSetElement(String id) throws ExamException, RemoteException {
        Element set = model.get(id);
        return managed(set, List.of(set));
    }

    /** Saves one parameter set; gives its locking state after the save. */
    public LockedObjectTO saveParameterSetElement(PMParameterManagedElementCTO cto, List<ModelElementTO> pool)
            throws ExamException, RemoteException {
        saveParameterManagerElement(cto, pool);
        return tos.lockState(model.get(cto.getId()));
    }

    public List<PMParameterTO> getParameters(List<String> ids) throws ExamException, RemoteException {
        List<PMParameterTO> parameters = new ArrayList<>();
        for (String id : ids) {
            parameters.add(tos.pmParameter(model.get(id)));
        }
        return parameters;
    }

    /** For each id a context as {@link #loadParameterSetElement} gives it. */
    public List<RefContextTO> getParameterSet(List<String> ids) throws ExamException, RemoteException {
        List<RefContextTO> contexts = new ArrayList<>();
        for (String id : ids) {
            contexts.add(loadParameterSetElement(id));
        }
        return contexts;
    }

    /** The sets derived from the set (or parameterizing the flow), each with its own derived sets. */
    public List<PMRelatedParameterSetTO> getChildParameterSets(String id) throws ExamException, RemoteException {
        Element element = model.get(id);
        return related(derivedSets(element), true);
    }

    /** The base sets of the set, each with its own base sets. */
    public List<PMRelatedParameterSetTO> getParentParameterSets(String id) throws ExamException, RemoteException {
        return related(model.elements(model.get(id).bases), false);
    }

    /** The test flows the set parameterizes; a test flow parameterizes none (its flows are the containers it uses). */
    public List<BrowserElementTO> getParameterizedTestFlows(String id) throws ExamException, RemoteException {
        Element element = model.get(id);
        return ElementKindUtil.TEST_FLOW_KINDS.contains(element.kind) ? List.of() : tos.browser(model.elements(element.flows));
    }

    /**
     * What the root's sets lack of the PM containers a test flow uses (for a set: the flows it
     * parameterizes use): a context whose pool holds those containers and the parameters of theirs
     * that none of the root's sets has a value for.
     */
    public RefContextTO completeParameterSet(String rootId) throws ExamException, RemoteException {
        Element root = model.get(rootId);
        List<Element> flows = root.kind == ElementKind.PARAMETER_SET ? model.elements(root.flows) : List.of(root);
        List<Element> sets = derivedSets(root);
        if (root.kind == ElementKind.PARAMETER_SET) {
            sets.add(root);
        }
        RefContextTO context = tos.context(List.of());
        for (Element flow : flows) {
            for (Element container : model.elements(flow.flows)) {
                context.add(tos.pmContainer(container));
                for (Element parameter : model.parameters(container)) {
                    if (sets.stream().noneMatch(set -> model.valueParameters(set, container.id).contains(parameter.id))) {
                        context.add(tos.pmParameter(parameter));
                    }
                }
            }
        }
        return context;
    }

    /** For each id a context whose resident is the PTParameterTableCTO (with its default variant). */
    public List<RefContextTO> loadParameterTable(List<String> ids) throws ExamException, RemoteException {
        List<RefContextTO> contexts = new ArrayList<>();
        for (String id : ids) {
            contexts.add(tables.load(model.get(id)));
        }
        return contexts;
    }

    public List<LockedObjectTO> saveParameterTable(List<PTParameterTableCTO> ctos) throws ExamException, RemoteException {
        List<LockedObjectTO> states = new ArrayList<>();
        for (PTParameterTableCTO cto : ctos) {
            Element table = model.get(cto.getId());
            if (!table.readOnly && table.lockedBy == null) {
                tables.save(table, cto);
            }
            states.add(tos.lockState(table));
        }
        return states;
    }

    /** The parameter groups for the toolbox of the table editor (those the table uses), with their parameters. */
    public List<ToolboxParameterGroupTO> getParametersForTableToolbox(String tableId) throws ExamException, RemoteException {
        List<ToolboxParameterGroupTO> groups = new ArrayList<>();
        for (Element group : tables.usedContainers(model.get(tableId))) {
            ToolboxParameterGroupTO to = tos.fill(ParameterMeta.FACTORY.createToolboxParameterGroupTO(), group);
            for (Element parameter : model.parameters(group)) {
                to.getParameters().add((ParameterTO) tos.browser(parameter));
            }
            groups.add(to);
        }
        return groups;
    }

    /**
     * The parameters the table lacks, in their groups: those of the groups it uses (its columns'
     * and those of the test flows it parameterizes) that are not among the ones given.
     */
    public List<PTParameterContainerTO> getMissingParameters(String id, List<String> parameterIds)
            throws ExamException, RemoteException {
        Map<Element, List<Element>> missing = new LinkedHashMap<>();
        for (Element group : tables.usedContainers(model.get(id))) {
            for (Element parameter : model.parameters(group)) {
                if (!parameterIds.contains(parameter.id)) {
                    missing.computeIfAbsent(group, g -> new ArrayList<>()).add(parameter);
                }
            }
        }
        return tables.groups(missing);
    }

    /**
     * The table groups for the ids of parameter groups (with all their parameters) and of
     * parameters (in their group, with the parameters given).
     */
    public List<PTParameterContainerTO> getParameterContainer(List<String> ids) throws ExamException, RemoteException {
        Map<Element, List<Element>> groups = new LinkedHashMap<>();
        for (String id : ids) {
            Element element = model.get(id);
            if (element.kind == ElementKind.PARAMETER) {
                List<Element> parameters = groups.computeIfAbsent(element.parent, g -> new ArrayList<>());
                if (!parameters.contains(element)) {
                    parameters.add(element);
                }
            } else {
                groups.put(element, model.parameters(element));
            }
        }
        return tables.groups(groups);
    }

    private RefContextTO managed(Element root, List<Element> sets) {
        PMParameterManagedElementCTO cto = tos.fill(ParameterMeta.FACTORY.createPMParameterManagedElementCTO(), root);
        RefContextTO context = tos.context(List.of());
        for (Element set : sets) {
            cto.getParameterSets().add(loaded(set, context));
        }
        context.setContextResident(cto);
        cto.setContext(context);
        return context;
    }

    /** A set with its own and inherited values; the containers and parameters go into the context. */
    private PMLoadedParameterSetTO loaded(Element set, RefContextTO context) {
        PMLoadedParameterSetTO to = tos.fill(ParameterMeta.FACTORY.createPMLoadedParameterSetTO(), set);
        to.setDerivedParameterSet(!set.bases.isEmpty());
        to.setInUse(!set.flows.isEmpty() || !model.derived(set.id, false).isEmpty());
        to.setPackageFullname(tos.fullname(set.parent));
        for (String containerId : model.containers(set)) {
            Element container = model.elements.get(containerId);
            context.add(container.kind == ElementKind.PARAMETER_TABLE ? tos.browser(container) : tos.pmContainer(container));
            PMParameterContainerInstanceTO instance = ParameterMeta.FACTORY.createPMParameterContainerInstanceTO();
            instance.setParameterContainerId(containerId);
            for (String parameterId : model.valueParameters(set, containerId)) {
                PMParameterValueTO value = ParameterMeta.FACTORY.createPMParameterValueTO();
                value.setParameterId(parameterId);
                value.setValue(tos.expression(set.values.getOrDefault(containerId, Map.of()).get(parameterId)));
                value.setInheritedValue(tos.expression(model.inherited(set, containerId, parameterId)));
                instance.getParameterValues().add(value);
                context.add(tos.pmParameter(model.elements.get(parameterId)));
            }
            to.getParameterContainerInstances().add(instance);
        }
        return to;
    }

    /** The set's own values become those of the TO: its containers, and the values that are not empty. */
    private static void storeValues(Element set, PMParameterSetContentTO ps) {
        set.values.clear();
        for (PMParameterContainerInstanceTO instance : ps.getParameterContainerInstances()) {
            Map<String, String> values = set.values.computeIfAbsent(instance.getParameterContainerId(),
                    c -> new LinkedHashMap<>());
            for (PMParameterValueTO value : instance.getParameterValues()) {
                if (!text(value.getValue()).isEmpty()) {
                    values.put(value.getParameterId(), NameUtil.getDatabaseText(value.getValue()));
                }
            }
        }
    }

    /** The package of a copy: the child package (made if missing) of its package id, that package, or the one named. */
    private Element copyPackage(PMCopiedParameterSetTO copied, Element original) throws ExamException {
        if (copied.getPackageId() == null) {
            Element named = model.findByFullname(text(copied.getPackageFullname()));
            return named != null ? named : original.parent;
        }
        Element pkg = model.get(copied.getPackageId());
        if (copied.getChildPackage() == null) {
            return pkg;
        }
        for (Element child : pkg.children) {
            if (child.kind == ElementKind.PACKAGE && child.name.equals(copied.getChildPackage())) {
                return child;
            }
        }
        return model.create(ElementKind.PACKAGE, copied.getChildPackage(), pkg);
    }

    /** The sets derived from a set, or the sets (not the tables) that parameterize a test flow. */
    private List<Element> derivedSets(Element element) {
        List<Element> sets = model.derived(element.id, element.kind != ElementKind.PARAMETER_SET);
        sets.removeIf(set -> set.kind != ElementKind.PARAMETER_SET);
        return sets;
    }

    private List<PMRelatedParameterSetTO> related(List<Element> sets, boolean derived) {
        List<PMRelatedParameterSetTO> related = new ArrayList<>();
        for (Element set : sets) {
            PMRelatedParameterSetTO to = tos.fill(ParameterMeta.FACTORY.createPMRelatedParameterSetTO(), set);
            to.getRelatedParameterSets().addAll(related(derived ? model.derived(set.id, false) : model.elements(set.bases), derived));
            related.add(to);
        }
        return related;
    }

    private static String text(DisplayTextTO text) {
        return text == null ? "" : text.getDisplayText();
    }
}
