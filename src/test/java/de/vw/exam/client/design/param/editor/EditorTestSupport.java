package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.common.adapter.ExamAdapterFactory;
import de.vw.exam.client.common.editor.input.ParametermanagerEditorInput;
import de.vw.exam.client.design.param.editor.ps.OpenInParam;
import de.vw.exam.client.design.param.editor.ps.ParameterSetEditor;
import de.vw.exam.client.design.param.internal.ParamPlugin;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.lang.reflect.Proxy;

import org.eclipse.core.commands.contexts.ContextManager;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.EditorPart;

/**
 * Opens the Parameter Manager editor on the server stand-in in a shell, without a workbench: its
 * site answers what the editor asks (shell, selection provider, context service) and nothing
 * more.
 */
public final class EditorTestSupport {

    /**
     * One store for every test in the JVM, and the plug-in answers with it. A value one test sets
     * stays for the next test unless that test sets it again.
     */
    public static final PreferenceStore PREFERENCES = new PreferenceStore();

    /** The plug-in's dialog settings, fresh for each {@link #connect()}. */
    public static DialogSettings settings = new DialogSettings("Workbench");

    /**
     * The realm, the adapter factory and the plug-in touch process-wide state, so they are set up
     * only on the first connect.
     */
    private static boolean initialized;

    private EditorTestSupport() {
    }

    /** A fresh server from the seed, the platform's adapters and the plug-in's preferences. */
    public static ExamServer connect() {
        // Creates the display on this thread before the realm below is taken from it and before
        // any shell is made.
        Display.getDefault();
        if (!initialized) {
            initialized = true;
            DisplayRealmAsDefault.set();
            AdapterManager.getDefault().registerAdapters(new ExamAdapterFactory(), ModelElementTO.class);
            // The getters read the static fields at each call, so the plug-in always answers with
            // the settings that were current at the last connect.
            new ParamPlugin() {
                @Override
                public IPreferenceStore getPreferenceStore() {
                    return PREFERENCES;
                }

                @Override
                public IDialogSettings getDialogSettings() {
                    return settings;
                }

                @Override
                public String getSymbolicName() {
                    return "de.vw.exam.client.design.param";
                }
            };
        }
        // Replaced on every connect, after the one-time block, so one test's dialog settings never
        // reach another test.
        settings = new DialogSettings("Workbench");
        return ExamServerRepo.INSTANCE.connect();
    }

    /** The editor of the element with the full name, its controls in the shell. */
    public static ParametermanagerEditor open(Shell shell, String fullname) throws Exception {
        ModelElementTO element = ExamServerRepo.INSTANCE.srv().modeler().findByFullname(fullname);
        return open(shell, new ParametermanagerEditor(), new ParametermanagerEditorInput(element));
    }

    /** The Parameter Set editor on the set with the full name, as "Open in Parameter Set Editor" opens it. */
    public static ParameterSetEditor openSet(Shell shell, String fullname) throws Exception {
        ModelElementTO set = ExamServerRepo.INSTANCE.srv().modeler().findByFullname(fullname);
        return open(shell, new ParameterSetEditor(), new OpenInParam().getEditorInput(set));
    }

    /** The editor on the input, its controls in the shell. */
    public static <E extends EditorPart> E open(Shell shell, E editor, IEditorInput input) throws Exception {
        editor.init(site(shell), input);
        editor.createPartControl(shell);
        return editor;
    }

    /** The display's realm as the default one, as the workbench makes it for its editors' data binding. */
    private abstract static class DisplayRealmAsDefault extends Realm {
        static void set() {
            setDefault(DisplayRealm.getRealm(Display.getDefault()));
        }
    }

    private static IEditorSite site(Shell shell) {
        // A one-element array, because the lambda cannot assign a captured local. The provider
        // stays null until the editor sets one.
        ISelectionProvider[] provider = new ISelectionProvider[1];
        return stub(IEditorSite.class, (name, args) -> {
            switch (name) {
            case "getShell":
                return shell;
            case "setSelectionProvider":
                provider[0] = (ISelectionProvider) args[0];
                return null;
            case "getSelectionProvider":
                return provider[0];
            // Only the context service is stubbed, and each getContext uses a new ContextManager.
            // getService's erased return type is Object, so any other service falls through to
            // null.
            case "getService":
                return args[0] == IContextService.class ? stub(IContextService.class,
                        (n, a) -> "getContext".equals(n) ? new ContextManager().getContext((String) a[0]) : NONE) : NONE;
            default:
                return NONE;
            }
        });
    }

    /**
     * Marks "no answer", as distinct from null, so an answer can be null (setSelectionProvider, or
     * an unset provider) and still count as given.
     */
    private static final Object NONE = new Object();

    private interface Answer {
        Object answer(String method, Object[] args);
    }

    /** An object of the interface that gives the answer, or else a stub again, or nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Answer answer) {
        // Object's methods are answered by identity and the simple name. If they went to the
        // answer, equals would give false even for the stub itself.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == args[0]
                        : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            Object result = answer.answer(method.getName(), args);
            if (result != NONE) {
                return result;
            }
            Class<?> returned = method.getReturnType();
            // Without an answer, boolean gives false and other primitives give 0.
            if (returned == boolean.class) {
                return false;
            }
            if (returned.isPrimitive() && returned != void.class) {
                return 0;
            }
            // An interface return type gets a stub that answers nothing, so chained calls return
            // defaults rather than throwing. Classes, arrays and void get null.
            return returned.isInterface() ? stub(returned, (n, a) -> NONE) : null;
        });
    }
}
