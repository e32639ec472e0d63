// Stand-in for the test-design server: makes the transfer objects it answers with (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.rpc.api.Model.Element;
import de.vw.exam.shared.ws1.anyeditor.AnyeditorMeta;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.devel.BrowserTOFactory;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;

/** Makes the transfer objects of the model's elements. */
class TOs {

    private final Model model;

    TOs(Model model) {
        this.model = model;
    }

    /** The element's id, kind, name, visibility and, for a lockable one, its locking state. */
    <T extends ModelElementTO> T fill(T to, Element element) {
        to.setId(element.id);
        to.setType(element.kind);
        to.setName(NameUtil.createSimpleNameTO(element.name));
        to.setVisible(element.visible);
        if (to instanceof LockedObjectTO) {
            LockedObjectTO locked = (LockedObjectTO) to;
            locked.setWritable(!element.readOnly);
            if (element.lockedBy != null) {
                locked.getLockedBy().add(element.lockedBy);
            }
            locked.setLockedByThisSessionUntil(element.lockedUntil);
        }
        return to;
    }

    BrowserElementTO browser(Element element) {
        BrowserElementTO to = fill(BrowserTOFactory.create(element.kind), element);
        to.setFullname(fullname(element));
        return to;
    }

    List<BrowserElementTO> browser(List<Element> elements) {
        List<BrowserElementTO> tos = new ArrayList<>();
        elements.forEach(element -> tos.add(browser(element)));
        return tos;
    }

    LockedObjectTO lockState(Element element) {
        return fill(AnyeditorMeta.FACTORY.createLockedObjectTO(), element);
    }

    FullnameTO fullname(Element element) {
        FullnameTO fullname = TypesMeta.FACTORY.createFullnameTO();
        for (Element e = element; e != null; e = e.parent) {
            fullname.getParts().add(0, NameUtil.createSimpleNameTO(e.name));
        }
        return fullname;
    }

    /** The expression of a database text; null for null. */
    ExamExpressionTO expression(String dbText) {
        if (dbText == null) {
            return null;
        }
        return TypedIdUtil.convertToExamExpressionTO(
                TypedIdUtil.convertDbTextToRefString(dbText, context(referencedElements(dbText))));
    }

    /** A context whose pool holds the elements. */
    RefContextTO context(List<? extends ModelElementTO> pool) {
        RefContextTO context = AnyeditorMeta.FACTORY.createRefContextTO();
        context.getContainedElementsPool().addAll(pool);
        return context;
    }

    /** The elements the database text refers to, with their names, for resolving its references. */
    private List<ModelElementTO> referencedElements(String dbText) {
        List<ModelElementTO> referencedElements = new ArrayList<>();
        for (Element element : model.elements.values()) {
            if (dbText.contains("${" + element.id + "}")) {
                referencedElements.add(fill(BrowserTOFactory.create(element.kind), element));
            }
        }
        return referencedElements;
    }

    PMParameterTO pmParameter(Element parameter) {
        PMParameterTO to = fill(ParameterMeta.FACTORY.createPMParameterTO(), parameter);
        to.setPyType(parameter.pyType);
        to.setDefaultValue(expression(parameter.defaultValue));
        return to;
    }

    PMParameterContainerTO pmContainer(Element container) {
        PMParameterContainerTO to = container.kind == ElementKind.PARAMETER_GROUP
                ? ParameterMeta.FACTORY.createPMParameterGroupTO() : ParameterMeta.FACTORY.createPMParameterClassTO();
        fill(to, container);
        for (Element parameter : model.parameters(container)) {
            to.getParameterIds().add(parameter.id);
        }
        return to;
    }
}
