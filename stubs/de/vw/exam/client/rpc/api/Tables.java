// Stand-in for the test-design server: loads and saves its parameter tables (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.Model.Element;
import de.vw.exam.client.rpc.api.Model.Variant;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parameter tables. A derived table shows the columns and variants of its base tables beside its
 * own; a value it does not hold itself it inherits from the first base table, in order, that has
 * one for the variant of that name.
 */
class Tables {

    private final Model model;

    private final TOs tos;

    Tables(Model model, TOs tos) {
        this.model = model;
        this.tos = tos;
    }

    RefContextTO load(Element table) {
        PTParameterTableCTO cto = tos.fill(ParameterMeta.FACTORY.createPTParameterTableCTO(), table);
        cto.getBaseTableIds().addAll(table.bases);
        Map<Element, List<Element>> columns = new LinkedHashMap<>();
        columns(table).forEach((group, parameters) -> columns.put(model.elements.get(group), model.elements(parameters)));
        cto.getParameterGroups().addAll(groups(columns));
        Map<String, PTParameterTO> parameters = new LinkedHashMap<>();
        for (PTParameterContainerTO group : cto.getParameterGroups()) {
            group.getParameters().forEach(parameter -> parameters.put(parameter.getId(), parameter));
        }
        cto.setDefaultVariant(variant(cto, table, Model.DEFAULT_VARIANT, parameters));
        for (String name : variantNames(table)) {
            cto.getVariants().add(variant(cto, table, name, parameters));
        }
        RefContextTO context = tos.context(List.of());
        context.setContextResident(cto);
        cto.setContext(context);
        return context;
    }

    /**
     * Stores what the table defines itself: its own variants and, of an inherited variant, what it
     * overrides. Variants are kept (and inherited) by name, so two of one name are refused.
     */
    void save(Element table, PTParameterTableCTO cto) throws IllegalOperationException {
        Set<String> names = new HashSet<>();
        for (PTParameterVariantTO variant : cto.getVariants()) {
            if (!names.add(variant.getName())) {
                throw new IllegalOperationException("The table " + table.name + " has two variants named '"
                        + variant.getName() + "'. Please give each variant its own name!");
            }
        }
        table.columns.clear();
        for (PTParameterContainerTO group : cto.getParameterGroups()) {
            List<String> parameters = table.columns.computeIfAbsent(group.getId(), g -> new ArrayList<>());
            group.getParameters().forEach(parameter -> parameters.add(parameter.getId()));
        }
        table.variants.clear();
        saveVariant(table, cto.getDefaultVariant(), Model.DEFAULT_VARIANT);
        for (PTParameterVariantTO variant : cto.getVariants()) {
            Variant saved = saveVariant(table, variant, variant.getName());
            // an inherited variant with nothing of its own stays inherited
            if (!isEmpty(variant.getInheritedParameterTableFSN()) && saved.values.isEmpty() && saved.executionOrder == null
                    && isEmpty(saved.description) && isEmpty(saved.testCaseId)) {
                table.variants.remove(saved.name);
            }
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The parameter groups (or classes) the table uses: those of its columns and of the flows it parameterizes. */
    List<Element> usedContainers(Element table) {
        Set<Element> used = new LinkedHashSet<>(model.elements(new ArrayList<>(columns(table).keySet())));
        for (String flow : table.flows) {
            used.addAll(model.elements(model.elements.get(flow).flows));
        }
        return new ArrayList<>(used);
    }

    /** Table groups with the parameters given for each. */
    List<PTParameterContainerTO> groups(Map<Element, List<Element>> groups) {
        List<PTParameterContainerTO> containers = new ArrayList<>();
        groups.forEach((group, parameters) -> {
            PTParameterContainerTO to = tos.fill(ParameterMeta.FACTORY.createPTParameterContainerTO(), group);
            to.setFullScopedName(group.fullname());
            for (Element parameter : parameters) {
                PTParameterTO parameterTO = tos.fill(ParameterMeta.FACTORY.createPTParameterTO(), parameter);
                parameterTO.setPyType(parameter.pyType);
                parameterTO.setDefaultValue(tos.expression(parameter.defaultValue));
                parameterTO.setFullScopedName(parameter.fullname());
                to.getParameters().add(parameterTO);
            }
            containers.add(to);
        });
        return containers;
    }

    private Variant saveVariant(Element table, PTParameterVariantTO to, String name) {
        Variant variant = new Variant();
        variant.name = name;
        variant.executionOrder = to.getExecutionOrder();
        variant.description = to.getDescription();
        variant.testCaseId = to.getTestCaseId();
        for (PTParameterValueTO value : to.getParameterValues()) {
            if (value.getParameter() != null && value.getValue() != null) {
                variant.values.put(value.getParameter().getId(), NameUtil.getDatabaseText(value.getValue()));
            }
        }
        table.variants.put(name, variant);
        return variant;
    }

    private PTParameterVariantTO variant(PTParameterTableCTO cto, Element table, String name,
            Map<String, PTParameterTO> parameters) {
        PTParameterVariantTO to = ParameterMeta.FACTORY.createPTParameterVariantTO();
        to.setName(name);
        Variant own = table.variants.get(name);
        if (own != null) {
            to.setExecutionOrder(own.executionOrder);
            to.setDescription(own.description);
            // a variant without a test case id of its own has an empty one
            to.setTestCaseId(own.testCaseId == null ? "" : own.testCaseId);
        }
        to.setTestCaseIdDefault(table.name + "_" + name);
        Element definer = definer(table, name);
        if (definer != table) {
            Variant inherited = definer.variants.get(name);
            to.setInheritedParameterTableFSN(definer.fullname());
            to.setExecutionOrderInherited(inherited.executionOrder);
            to.setDescriptionInherited(inherited.description);
        }
        for (Map.Entry<String, PTParameterTO> column : parameters.entrySet()) {
            String value = own == null ? null : own.values.get(column.getKey());
            Element from = inheritedFrom(table, name, column.getKey());
            if (value == null && from == null) {
                continue;
            }
            PTParameterValueTO valueTO = ParameterMeta.FACTORY.createPTParameterValueTO();
            valueTO.setLocalId(cto.createNextLocalId());
            valueTO.setValue(tos.expression(value));
            if (from != null) {
                valueTO.setInheritedValue(tos.expression(from.variants.get(name).values.get(column.getKey())));
                valueTO.setInheritedParameterTableFSN(from.fullname());
            }
            valueTO.setVariant(to);
            valueTO.setParameter(column.getValue());
        }
        return to;
    }

    /** The table that defines the variant: the first in the chain of bases, deepest first, that holds it. */
    private Element definer(Element table, String name) {
        for (String base : table.bases) {
            Element definer = definer(model.elements.get(base), name);
            if (definer != null) {
                return definer;
            }
        }
        return table.variants.containsKey(name) ? table : null;
    }

    /** The base table the value of a variant's parameter is inherited from, or null. */
    private Element inheritedFrom(Element table, String name, String parameter) {
        for (String baseId : table.bases) {
            Element base = model.elements.get(baseId);
            Variant variant = base.variants.get(name);
            if (variant != null && variant.values.containsKey(parameter)) {
                return base;
            }
            Element from = inheritedFrom(base, name, parameter);
            if (from != null) {
                return from;
            }
        }
        return null;
    }

    /** The columns of the table: its own layout, then those of its bases it lacks. */
    private Map<String, List<String>> columns(Element table) {
        Map<String, List<String>> columns = new LinkedHashMap<>();
        table.columns.forEach((group, parameters) -> columns.put(group, new ArrayList<>(parameters)));
        for (String base : table.bases) {
            columns(model.elements.get(base)).forEach((group, parameters) -> {
                List<String> merged = columns.computeIfAbsent(group, g -> new ArrayList<>());
                parameters.stream().filter(p -> !merged.contains(p)).forEach(merged::add);
            });
        }
        return columns;
    }

    /** The variants of the table but the default one: those of its bases first, then its own. */
    private List<String> variantNames(Element table) {
        Set<String> names = new LinkedHashSet<>();
        table.bases.forEach(base -> names.addAll(variantNames(model.elements.get(base))));
        names.addAll(table.variants.keySet());
        names.remove(Model.DEFAULT_VARIANT);
        return new ArrayList<>(names);
    }
}
