/*
 * Runs the OpenInParamTable handler twice on one ExecutionEvent whose evaluation context holds a
 * mocked window and a selection of the DriveTable element. PlatformUI.getWorkbench and
 * RCPTools.getActiveWindow are statically mocked to return the same mocks. On the first run the
 * perspective registry finds nothing, so the handler only opens the table editor in the current
 * page. The registry is then stubbed to know the modeler perspective, and the second run switches
 * to it in that window.
 */
package de.vw.exam.client.design.param.editor.table.handler;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import de.vw.exam.client.common.editor.input.ParameterTableEditorInput;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/** "Open Parameter Table": the table's editor, in the modeler perspective where the workbench has it. */
class OpenInParamTableTest {

    /**
     * The perspective id that the handler looks up in the registry and passes to showPerspective.
     */
    private static final String PERSPECTIVE = "perspective.modeler.nonRestricted";

    @Test
    void opensTheTableInThePerspectiveAtHandUnlessTheWorkbenchHasTheModelerOne() throws Exception {
        Object table = ExamServerRepo.INSTANCE.connect().modeler().findByFullname("Demo.tables.DriveTable");
        IWorkbench workbench = mock(IWorkbench.class);
        IPerspectiveRegistry perspectives = mock(IPerspectiveRegistry.class);
        when(workbench.getPerspectiveRegistry()).thenReturn(perspectives);
        // Deep stubs make getActivePage() return the same mock page on every call, which the
        // verify on openEditor relies on.
        IWorkbenchWindow window = mock(IWorkbenchWindow.class, RETURNS_DEEP_STUBS);
        EvaluationContext context = new EvaluationContext(null, new Object());
        context.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, window);
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(table));
        // No command, no parameters and no trigger; the handler reads only the window and the
        // selection from the application context.
        ExecutionEvent event = new ExecutionEvent(null, Map.of(), null, context);
        try (MockedStatic<PlatformUI> platform = mockStatic(PlatformUI.class);
                MockedStatic<RCPTools> rcp = mockStatic(RCPTools.class)) {
            platform.when(PlatformUI::getWorkbench).thenReturn(workbench);
            rcp.when(RCPTools::getActiveWindow).thenReturn(window);

            new OpenInParamTable().execute(event);
            // An unstubbed findPerspectiveWithId returns null, so no perspective switch takes
            // place.
            verify(workbench, never()).showPerspective(any(), any());
            verify(window.getActivePage()).openEditor(any(ParameterTableEditorInput.class),
                    eq("editor.param.parametertableditor.editParameterTable"));

            when(perspectives.findPerspectiveWithId(PERSPECTIVE)).thenReturn(mock(IPerspectiveDescriptor.class));
            new OpenInParamTable().execute(event);
            // Once the registry returns a descriptor, the handler shows that perspective in the
            // active window.
            verify(workbench).showPerspective(PERSPECTIVE, window);
        }
    }
}
