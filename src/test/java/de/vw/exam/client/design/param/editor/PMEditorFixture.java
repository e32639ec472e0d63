/*
 * Base for tests that run the Parameter Manager editor's handlers, with their dialogs, inside a
 * plain shell. Before each test it connects a fresh server, opens a new shell, starts static mocks
 * of RCPTools and MessageDialog and resets the preferences; after each test it releases them
 * again. A test opens an element with open, which also makes RCPTools.getActiveEditor answer with
 * that editor. It then picks a tab and sets with tab and select, and scripts the next dialog with
 * whenOpen. Last, it calls execute, which rethrows whatever the dialog script recorded in
 * userFailure.
 */
package de.vw.exam.client.design.param.editor;

import static org.mockito.Mockito.mockStatic;

import de.vw.exam.client.design.param.preference.ParamPreferenceConstants;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The Parameter Manager editor on the server stand-in as the active editor of a window (a shell),
 * its handlers run as the workbench runs them; the confirmation dialogs answer as told.
 */
public abstract class PMEditorFixture {

    protected ExamServer server;

    protected Shell shell;

    protected ParametermanagerEditor editor;

    /**
     * Made in connect and closed in close; Mockito binds static mocks to their thread and refuses
     * a second one for the same class while one is open, so both must be closed after every test.
     */
    protected MockedStatics statics;

    /** The stubbed statics: the workbench's active editor, the message dialogs. */
    public static final class MockedStatics {
        public final org.mockito.MockedStatic<RCPTools> rcp = mockStatic(RCPTools.class);
        public final org.mockito.MockedStatic<MessageDialog> dialogs = mockStatic(MessageDialog.class);
    }

    /**
     * Set on the UI thread by the runnable of whenOpen and read by execute after the handler
     * returns.
     */
    private Throwable userFailure;

    @BeforeEach
    void connect() {
        server = EditorTestSupport.connect();
        shell = new Shell();
        statics = new MockedStatics();
        // PREFERENCES is static and keeps values between tests, so each test starts from
        // parent-package mode with deep copy on.
        preferences(ParamPreferenceConstants.RADIO_VALUE_PARENT_PACKAGE, true);
    }

    @AfterEach
    void close() {
        if (editor != null) {
            // Disposed while the mocks are still open, so calls made during disposal still reach
            // the mocked RCPTools and MessageDialog.
            editor.dispose();
        }
        statics.rcp.close();
        statics.dialogs.close();
        shell.dispose();
    }

    /** Opens the element in the editor, the active editor from now on. */
    protected ParametermanagerEditor open(String fullname) throws Exception {
        if (editor != null) {
            // The old editor and every control it left in the shell go first, so the new editor's
            // controls are the shell's only children.
            editor.dispose();
            for (Control c : shell.getChildren()) {
                c.dispose();
            }
        }
        editor = EditorTestSupport.open(shell, fullname);
        // Replaces the stubbing for any earlier editor; handlers that ask for the active editor
        // get this one from now on.
        statics.rcp.when(RCPTools::getActiveEditor).thenReturn(editor);
        return editor;
    }

    /**
     * Static and shared with the plug-in through EditorTestSupport, so a test can call it after
     * connect to change the mode or deep copy for its handlers; the package field is always
     * "Subpackage".
     */
    protected static void preferences(String packageMode, boolean deepCopy) {
        EditorTestSupport.PREFERENCES.setValue(ParamPreferenceConstants.PREF_PACKAGE_RADIO, packageMode);
        EditorTestSupport.PREFERENCES.setValue(ParamPreferenceConstants.PREF_PACKAGE_FIELD, "Subpackage");
        EditorTestSupport.PREFERENCES.setValue(ParamPreferenceConstants.PREF_DEEP_COPY, deepCopy);
    }

    protected PMCTabItem tab(String container) throws Exception {
        // The container is looked up as Demo.parameters.<container> and its tab is selected, so
        // select and execute then act on it.
        PMCTabItem tab = editor.getTabItem((ParameterContainerTO) element("Demo.parameters." + container));
        editor.getTabFolder().setSelection(tab);
        return tab;
    }

    /** Selects the sets with the names in the selected tab, as the user clicks them. */
    protected void select(String... names) {
        List<PMParameterSetContentTO> sets = new ArrayList<>();
        for (String name : names) {
            sets.add(set(name));
        }
        // A name with no set puts null into the selection, because set returns null for it.
        editor.getSelectedTabItem().setSelection(sets);
    }

    /** The editor's set with the name. */
    protected PMParameterSetContentTO set(String name) {
        for (PMParameterSetContentTO set : editor.getLinkedElement().getParameterSets()) {
            if (DataAccessor.getNameTO(set).getDisplayText().equals(name)) {
                return set;
            }
        }
        return null;
    }

    protected List<String> names() {
        List<String> names = new ArrayList<>();
        editor.getLinkedElement().getParameterSets().forEach(s -> names.add(DataAccessor.getNameTO(s).getDisplayText()));
        return names;
    }

    protected ModelElementTO element(String fullname) throws Exception {
        return server.modeler().findByFullname(fullname);
    }

    /** Runs the handler as the workbench does: the window of the shell, the editor's selection. */
    protected void execute(AbstractHandler handler) throws Exception {
        EvaluationContext context = new EvaluationContext(null, new Object());
        // The window is a proxy: getShell gives the test's shell, and every other method returns
        // null.
        context.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { IWorkbenchWindow.class }, (p, m, a) -> "getShell".equals(m.getName()) ? shell : null));
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(editor.getSelectedTabItem().getSelected()));
        handler.execute(new ExecutionEvent(null, Map.of(), null, context));
        // A failed dialog script, or a dialog that stayed open, fails the test here and not on the
        // UI thread.
        if (userFailure != null) {
            throw new AssertionError(userFailure);
        }
    }

    /**
     * What the user does in the next dialog that opens; the dialog closes when it fails or stays
     * open after it.
     */
    protected void whenOpen(Consumer<Window> user) {
        Display display = shell.getDisplay();
        // Shells open now are remembered, so only a shell that appears later counts as the dialog.
        List<Shell> before = List.of(display.getShells());
        // The dialog's open runs its own event loop, and that loop runs this runnable; until a new
        // dialog shell is visible, the runnable posts itself again and looks once more.
        display.asyncExec(new Runnable() {
            @Override
            public void run() {
                for (Shell open : display.getShells()) {
                    // A JFace window sets itself as its shell's data, which is how the Window
                    // behind the new shell is found.
                    if (!before.contains(open) && open.isVisible() && open.getData() instanceof Window) {
                        Window dialog = (Window) open.getData();
                        try {
                            user.accept(dialog);
                        } catch (Throwable t) {
                            userFailure = t;
                        }
                        // An earlier failure is kept over "stayed open"; closing the dialog lets
                        // its open return, so the handler can finish.
                        if (!open.isDisposed()) {
                            userFailure = userFailure != null ? userFailure : new AssertionError("the dialog stayed open");
                            dialog.close();
                        }
                        return;
                    }
                }
                display.asyncExec(this);
            }
        });
    }

    /** Presses the button with the label below the control. */
    protected static void press(Control control, String label) {
        for (Button button : widgets(control, Button.class)) {
            // Ampersand mnemonics are dropped, so "&OK" matches "OK"; the first match in page
            // order wins.
            if (button.getText().replace("&", "").equals(label)) {
                button.notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The widgets of the type below the control, in the order of the page. */
    protected static <W extends Control> List<W> widgets(Control control, Class<W> type) {
        List<W> found = new ArrayList<>();
        // Depth-first: the control itself comes before its children, and the children come in
        // getChildren order.
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                found.addAll(widgets(child, type));
            }
        }
        return found;
    }
}
