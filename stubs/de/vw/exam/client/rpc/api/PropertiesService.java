// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.Model.Element;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.LiteralTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.properties.ParameterDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.PropertiesMeta;
import de.vw.exam.shared.ws1.properties.RelationPropertiesCTO;
import de.vw.exam.shared.ws1.properties.RelationTO;

import java.rmi.RemoteException;
import java.util.List;

/** What the Properties view shows of an element. */
public class PropertiesService {

    private final Model model;

    private final TOs tos;

    PropertiesService(Model model, TOs tos) {
        this.model = model;
        this.tos = tos;
    }

    /**
     * The relations of the element: a context whose resident is a RelationPropertiesCTO. Outgoing
     * inheritance relations lead to an element's bases (base classes, sets, tables), incoming ones
     * from the elements derived from it; a set's (or table's) outgoing parameterization relation
     * leads to the test flows it parameterizes, a test flow's incoming one from those sets. A
     * relation with no element is left out.
     */
    public RefContextTO loadRelations(ModelElementTO element) throws ExamException, RemoteException {
        Element e = model.get(element.getId());
        RelationPropertiesCTO cto = tos.fill(PropertiesMeta.FACTORY.createRelationPropertiesCTO(), e);
        boolean flow = e.kind.name().startsWith("TEST") || e.kind.name().startsWith("LEGACY");
        relation(cto, RelationTO.INHERITANCE, false, model.elements(e.bases));
        relation(cto, RelationTO.INHERITANCE, true, model.derived(e.id, false));
        relation(cto, RelationTO.PARAMETERIZATION, false, flow ? List.of() : model.elements(e.flows));
        relation(cto, RelationTO.PARAMETERIZATION, true, flow ? model.derived(e.id, true) : List.of());
        RefContextTO context = tos.context(List.of());
        context.setContextResident(cto);
        return context;
    }

    /** The Python type, the literals and the default value of a parameter. */
    public ParameterDetailsPropertiesTO loadParameterDetails(ModelElementTO parameter) throws ExamException, RemoteException {
        Element e = model.get(parameter.getId());
        ParameterDetailsPropertiesTO details = tos.fill(PropertiesMeta.FACTORY.createParameterDetailsPropertiesTO(), e);
        details.setPyType(e.pyType);
        for (Element child : e.children) {
            if (child.kind == ElementKind.LITERAL) {
                details.getLiterals().add((LiteralTO) tos.browser(child));
            }
        }
        details.setDefaultValue(tos.expression(e.defaultValue));
        return details;
    }

    private void relation(RelationPropertiesCTO cto, String type, boolean incoming, List<Element> referenced) {
        if (!referenced.isEmpty()) {
            RelationTO relation = PropertiesMeta.FACTORY.createRelationTO();
            relation.setRelationType(type);
            relation.setIncoming(incoming);
            relation.getReferenced().addAll(tos.browser(referenced));
            cto.getRelations().add(relation);
        }
    }
}
