/*
 * Checks where AddParameterContainerController puts container instances in a parameter set and
 * where AddParameterController puts parameter values in a container instance: before a reference
 * element, after it, or at the end. The model objects are built directly with the ParameterMeta
 * and BrowserMeta factories, with no editor or server. Order is compared through the container
 * ids, or through the value objects themselves.
 */
package de.vw.exam.client.design.param.editor.ps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.shared.ws1.browser.BrowserMeta;
import de.vw.exam.shared.ws1.browser.ParameterClassBrowserTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.junit.jupiter.api.Test;

/** Where the Parameter Set editor's controllers put added containers and parameters. */
class AddParameterControllersTest {

    private final ParameterMeta meta = ParameterMeta.FACTORY;

    @Test
    void containersGoBeforeOrAfterTheReferenceOrToTheEnd() {
        PMParameterSetContentTO set = meta.createPMCreatedParameterSetTO();
        PMParameterContainerInstanceTO reference = instance(set, "A");
        instance(set, "B");
        AddParameterContainerController controller = new AddParameterContainerController();

        // Each container browser object becomes a new instance with the container's id, inserted
        // in the given order; the string is no container and is skipped.
        controller.insertBeforeElements(set, reference, new Object[] { container("X"), container("Y"), "ignored" });
        assertEquals(List.of("X", "Y", "A", "B"), ids(set.getParameterContainerInstances()));

        // The inserted elements keep their order right after the reference A, and B moves behind
        // them.
        controller.insertAfterElements(set, reference, new Object[] { container("P"), container("Q") });
        assertEquals(List.of("X", "Y", "A", "P", "Q", "B"), ids(set.getParameterContainerInstances()));

        // Appending puts the new instance last, at index 6 of the seven.
        controller.append(set, new Object[] { container("Z") });
        assertEquals("Z", ids(set.getParameterContainerInstances()).get(6));
    }

    @Test
    void anInstanceOfTheSetIsMovedNotCopied() {
        PMParameterSetContentTO set = meta.createPMCreatedParameterSetTO();
        PMParameterContainerInstanceTO a = instance(set, "A");
        PMParameterContainerInstanceTO b = instance(set, "B");

        // An instance that is already in the set is moved, so the set still holds only two
        // instances.
        new AddParameterContainerController().insertBeforeElements(set, a, new Object[] { b });

        assertEquals(List.of("B", "A"), ids(set.getParameterContainerInstances()));
    }

    @Test
    void insertingAfterAReferenceThatIsMovedAlongPutsTheGroupAtTheEnd() {
        PMParameterSetContentTO set = meta.createPMCreatedParameterSetTO();
        PMParameterContainerInstanceTO a = instance(set, "A");
        PMParameterContainerInstanceTO b = instance(set, "B");
        instance(set, "C");
        // The reference A is itself moved, so there is nothing left to insert after; the group A,
        // B goes to the end, behind C.
        new AddParameterContainerController().insertAfterElements(set, a, new Object[] { a, b });
        assertEquals(List.of("C", "A", "B"), ids(set.getParameterContainerInstances()));

        PMParameterContainerInstanceTO instance = meta.createPMParameterContainerInstanceTO();
        PMParameterValueTO p1 = value(instance, "P1");
        PMParameterValueTO p2 = value(instance, "P2");
        PMParameterValueTO p3 = value(instance, "P3");
        // Parameter values behave the same way: P1 is the moved reference, so P1 and P2 end up
        // after P3.
        new AddParameterController().insertAfterElements(instance, p1, new Object[] { p1, p2 });
        assertEquals(List.of(p3, p1, p2), instance.getParameterValues());
    }

    @Test
    void aNewParameterGetsACopyOfItsDefaultValueAndANullReferenceAppends() {
        PMParameterContainerInstanceTO instance = meta.createPMParameterContainerInstanceTO();
        PMParameterValueTO reference = value(instance, "P1");
        value(instance, "P2");
        PMParameterTO parameter = meta.createPMParameterTO();
        parameter.setId("PARAMETER:9");
        parameter.setDefaultValue(TypedIdUtil.convertToExamExpressionTO(NameUtil.createSimpleStringTO("42")));
        AddParameterController controller = new AddParameterController();

        controller.insertAfterElements(instance, reference, new Object[] { parameter });
        // The new value is placed right after P1, at index 1.
        PMParameterValueTO added = instance.getParameterValues().get(1);
        assertEquals("PARAMETER:9", added.getParameterId());
        assertEquals("42", added.getValue().getDisplayText());
        // The value is a copy of the default, so editing the value leaves the parameter's default
        // unchanged.
        assertNotSame(parameter.getDefaultValue(), added.getValue());

        // With no reference, the value is added at the end, even when inserting "before". P1 moves
        // from index 0 to the end, giving the new value, P2, P1.
        controller.insertBeforeElements(instance, null, new Object[] { reference });
        assertSame(reference, instance.getParameterValues().get(2));
    }

    private PMParameterContainerInstanceTO instance(PMParameterSetContentTO set, String id) {
        PMParameterContainerInstanceTO instance = meta.createPMParameterContainerInstanceTO();
        // Instances are told apart by this id in the ids helper.
        instance.setParameterContainerId(id);
        set.getParameterContainerInstances().add(instance);
        return instance;
    }

    private PMParameterValueTO value(PMParameterContainerInstanceTO instance, String parameterId) {
        PMParameterValueTO value = meta.createPMParameterValueTO();
        value.setParameterId(parameterId);
        instance.getParameterValues().add(value);
        return value;
    }

    private static ParameterClassBrowserTO container(String id) {
        ParameterClassBrowserTO container = BrowserMeta.FACTORY.createParameterClassBrowserTO();
        container.setId(id);
        return container;
    }

    private static List<String> ids(EList<PMParameterContainerInstanceTO> instances) {
        List<String> ids = new ArrayList<>();
        instances.forEach(instance -> ids.add(instance.getParameterContainerId()));
        return ids;
    }
}
