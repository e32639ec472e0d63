// Stand-in for the test-design server: its in-memory model, read from a seed file (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

/**
 * The model the stand-in server works on: elements in packages, with what each kind holds. Texts
 * (values, default values) are kept as database texts. It starts from the seed model file
 * {@code seed-model.xml} beside this class, or from the file the system property
 * {@code exam.seed} names. Saves stay in memory.
 */
class Model {

    static final String SEED_PROPERTY = "exam.seed";

    /** An element of the model. */
    static class Element {
        String id;
        ElementKind kind;
        String name;
        Element parent;
        final List<Element> children = new ArrayList<>();
        boolean visible = true;
        boolean readOnly;
        /** The other session that holds a lock on the element, or null. */
        String lockedBy;
        /** Until when this session holds a lock on the element, or null. */
        Date lockedUntil;
        String description;
        /** Parameter: its type and default (a database text), for an enum the id of its default literal. */
        PythonType pyType;
        String defaultValue;
        /** Class, set, table: the ids of its bases. */
        final List<String> bases = new ArrayList<>();
        /** Set, table: the ids of the test flows it parameterizes; test flow: the containers it uses. */
        final List<String> flows = new ArrayList<>();
        /** Set: container id to its own values (parameter id to database text), in order. */
        final Map<String, Map<String, String>> values = new LinkedHashMap<>();
        /** Table: its columns, group (or class) id to parameter ids, in order. */
        final Map<String, List<String>> columns = new LinkedHashMap<>();
        /** Table: its own variants by name; the default variant is named {@link #DEFAULT_VARIANT}. */
        final Map<String, Variant> variants = new LinkedHashMap<>();

        String fullname() {
            return parent == null ? name : parent.fullname() + "." + name;
        }
    }

    /** A variant of a parameter table. */
    static class Variant {
        String name;
        Integer executionOrder;
        String description;
        String testCaseId;
        /** Parameter id to database text. */
        final Map<String, String> values = new LinkedHashMap<>();
    }

    static final String DEFAULT_VARIANT = "<default>";

    final Map<String, Element> elements = new LinkedHashMap<>();

    final List<Element> projects = new ArrayList<>();

    /** The user of this session, and the functional rights the seed grants it. */
    String user;

    final Set<FunctionalRight> rights = EnumSet.noneOf(FunctionalRight.class);

    /** The stereotypes the model defines, by the kinds of elements they apply to. */
    final Map<ElementKind, List<String>> stereotypes = new LinkedHashMap<>();

    private long lastId;

    Model() {
        String seed = System.getProperty(SEED_PROPERTY);
        try (InputStream in = seed == null ? Model.class.getResourceAsStream("seed-model.xml")
                : Files.newInputStream(new File(seed).toPath())) {
            Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            user = attr(root, "user");
            for (String right : words(attr(root, "rights"))) {
                rights.add(FunctionalRight.valueOf(right));
            }
            List<Runnable> links = new ArrayList<>();
            for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                if ("stereotype".equals(child.getNodeName())) {
                    for (String kind : words(attr(child, "kinds"))) {
                        stereotypes.computeIfAbsent(ElementKind.valueOf(kind), k -> new ArrayList<>()).add(attr(child, "name"));
                    }
                } else {
                    projects.add(read(child, null, links));
                }
            }
            links.forEach(Runnable::run);
        } catch (Exception e) {
            throw new IllegalStateException("The seed model could not be read", e);
        }
    }

    /** Reads an element of the seed; references by full name are resolved once all are read. */
    private Element read(Node node, Element parent, List<Runnable> links) {
        String tag = node.getNodeName();
        if ("value".equals(tag)) {
            String container = attr(node, "container");
            String parameter = attr(node, "parameter");
            String text = node.getTextContent();
            links.add(() -> parent.values.computeIfAbsent(byName(container).id, c -> new LinkedHashMap<>())
                    .put(byName(parameter).id, ids(text)));
            return null;
        }
        if ("variant".equals(tag)) {
            Variant variant = new Variant();
            variant.name = attr(node, "name");
            variant.executionOrder = attr(node, "order") == null ? null : Integer.valueOf(attr(node, "order"));
            variant.description = attr(node, "description");
            variant.testCaseId = attr(node, "testCaseId");
            parent.variants.put(variant.name, variant);
            for (Node value = node.getFirstChild(); value != null; value = value.getNextSibling()) {
                if (value.getNodeType() == Node.ELEMENT_NODE) {
                    String parameter = attr(value, "parameter");
                    String text = value.getTextContent();
                    links.add(() -> variant.values.put(byName(parameter).id, ids(text)));
                }
            }
            return null;
        }
        if ("column".equals(tag)) {
            String parameter = attr(node, "parameter");
            links.add(() -> {
                Element p = byName(parameter);
                parent.columns.computeIfAbsent(p.parent.id, g -> new ArrayList<>()).add(p.id);
            });
            return null;
        }
        Element element = add(ElementKind.valueOf(tag), attr(node, "name"), parent);
        element.visible = !"false".equals(attr(node, "visible"));
        element.readOnly = "true".equals(attr(node, "readOnly"));
        element.lockedBy = attr(node, "lockedBy");
        element.description = attr(node, "description");
        if (attr(node, "type") != null) {
            element.pyType = PythonType.getByName(attr(node, "type"));
        }
        element.defaultValue = attr(node, "default");
        for (String base : words(attr(node, "bases"))) {
            links.add(() -> element.bases.add(byName(base).id));
        }
        for (String flow : words(attr(node, element.kind.name().startsWith("TEST") ? "uses" : "flows"))) {
            links.add(() -> element.flows.add(byName(flow).id));
        }
        String defaultLiteral = attr(node, "defaultLiteral");
        if (defaultLiteral != null) {
            links.add(() -> element.defaultValue = "${" + byName(element.fullname() + "." + defaultLiteral).id + "}");
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                read(child, element, links);
            }
        }
        return element;
    }

    /** Seed texts name referenced elements by full name, as ${Demo.pkg.name}; the model keeps ids. */
    private String ids(String text) {
        Matcher matcher = Pattern.compile("\\$\\{([^}]*)\\}").matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement("${" + byName(matcher.group(1)).id + "}"));
        }
        return matcher.appendTail(result).toString();
    }

    private Element byName(String fullname) {
        Element element = findByFullname(fullname);
        if (element == null) {
            throw new IllegalStateException("The seed names no element " + fullname);
        }
        return element;
    }

    private static String attr(Node node, String name) {
        Node attribute = node.getAttributes().getNamedItem(name);
        return attribute == null ? null : attribute.getNodeValue();
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text == null ? new String[0] : text.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** Adds a new element with a fresh id. */
    Element add(ElementKind kind, String name, Element parent) {
        Element element = new Element();
        element.id = IdUtil.createId(kind, ++lastId);
        element.kind = kind;
        element.name = name;
        element.parent = parent;
        if (parent != null) {
            parent.children.add(element);
        }
        elements.put(element.id, element);
        return element;
    }

    /** Adds a new element, refusing a name its container already holds. */
    Element create(ElementKind kind, String name, Element parent) throws ExamException {
        if (name == null || name.isEmpty()) {
            throw new IllegalOperationException("An element needs a name");
        }
        for (Element sibling : parent.children) {
            if (sibling.name.equals(name)) {
                throw new IllegalOperationException("'" + name + "' already exists in " + parent.fullname());
            }
        }
        return add(kind, name, parent);
    }

    void remove(Element element) {
        element.parent.children.remove(element);
        elements.remove(element.id);
    }

    Element get(String id) throws ExamException {
        Element element = id == null ? null : elements.get(id);
        if (element == null) {
            throw new ExamException("No element with the id " + id);
        }
        return element;
    }

    /** The elements of the ids. */
    List<Element> elements(List<String> ids) {
        List<Element> found = new ArrayList<>();
        ids.forEach(id -> found.add(elements.get(id)));
        return found;
    }

    Element findByFullname(String fullname) {
        for (Element element : elements.values()) {
            if (element.fullname().equals(fullname)) {
                return element;
            }
        }
        return null;
    }

    /** The elements whose bases (or, with flows set, whose parameterized flows) hold the id. */
    List<Element> derived(String id, boolean flows) {
        List<Element> derived = new ArrayList<>();
        for (Element element : elements.values()) {
            if ((flows ? element.flows : element.bases).contains(id)) {
                derived.add(element);
            }
        }
        return derived;
    }

    /** The parameters of a class or group: those of its bases first, then its own. */
    List<Element> parameters(Element container) {
        List<Element> parameters = new ArrayList<>();
        for (String base : container.bases) {
            for (Element parameter : parameters(elements.get(base))) {
                if (!parameters.contains(parameter)) {
                    parameters.add(parameter);
                }
            }
        }
        for (Element child : container.children) {
            if (child.kind == ElementKind.PARAMETER) {
                parameters.add(child);
            }
        }
        return parameters;
    }

    /** The value a set has for a parameter of a container: its own, else the one it inherits. */
    String value(Element set, String container, String parameter) {
        String own = set.values.getOrDefault(container, Map.of()).get(parameter);
        return own != null ? own : inherited(set, container, parameter);
    }

    /** The value a set inherits: that of its first base, in order, which has one. */
    String inherited(Element set, String container, String parameter) {
        for (String base : set.bases) {
            String value = value(elements.get(base), container, parameter);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** The containers a set has values for or inherits values for, in order. */
    List<String> containers(Element set) {
        List<String> containers = new ArrayList<>(set.values.keySet());
        for (String base : set.bases) {
            for (String container : containers(elements.get(base))) {
                if (!containers.contains(container)) {
                    containers.add(container);
                }
            }
        }
        return containers;
    }

    /** The parameters a set has values for or inherits values for in a container, in order. */
    List<String> valueParameters(Element set, String container) {
        List<String> parameters = new ArrayList<>(set.values.getOrDefault(container, Map.of()).keySet());
        for (String base : set.bases) {
            for (String parameter : valueParameters(elements.get(base), container)) {
                if (!parameters.contains(parameter)) {
                    parameters.add(parameter);
                }
            }
        }
        return parameters;
    }
}
