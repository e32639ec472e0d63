package de.vw.exam.client.utilities.util.rcp;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/** Access to the running workbench. */
public final class RCPTools {

    /**
     * Help ids are this prefix plus a part's simple class name, so context help must be defined
     * under those ids.
     */
    private static final String HELP_PREFIX = "de.vw.exam.client.assistance.help.";

    private RCPTools() {
    }

    public static IWorkbenchWindow getActiveWindow() {
        // Null when no window is active. getWorkbench throws when no workbench is running.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }

    /** The active editor of the active window, or null. */
    public static IEditorPart getActiveEditor() {
        IWorkbenchWindow window = getActiveWindow();
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        return page == null ? null : page.getActiveEditor();
    }

    /** A service of the active window, or null without one. */
    public static <T> T getActiveWorkbenchWindowService(Class<T> service) {
        IWorkbenchWindow window = getActiveWindow();
        return window == null ? null : window.getService(service);
    }

    /** Gives the control the help of the part: the help id is the client's prefix and the part's class name. */
    public static void setExamHelp(IWorkbench workbench, Control control, Object part) {
        // A part of class FooView gets the prefix followed by FooView. Only simple names count, so
        // same-named classes in two packages share one help id.
        workbench.getHelpSystem().setHelp(control, HELP_PREFIX + part.getClass().getSimpleName());
    }

    public static void setExamHelp(Control control, Object part) {
        setExamHelp(PlatformUI.getWorkbench(), control, part);
    }
}
