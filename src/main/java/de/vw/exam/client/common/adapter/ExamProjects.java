package de.vw.exam.client.common.adapter;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * The workspace projects that stand for the server's projects: one open project of the same name
 * for each root package of the server. They adapt ({@link IElementTOAdapter}) to their root package.
 */
public final class ExamProjects {

    /** Root packages of the server by project name, as the last {@link #sync()} found them. */
    private static final Map<String, BrowserElementTO> ROOTS = new ConcurrentHashMap<>();

    private ExamProjects() {
    }

    /** Makes (or opens) a workspace project for each project of the connected server; gives them. */
    public static List<IProject> sync() {
        List<IProject> projects = new ArrayList<>();
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (server == null) {
            // Without a server the list is empty and ROOTS keeps what the last sync found.
            return projects;
        }
        try {
            // Cleared first so that roots the server no longer has drop out; if the loop fails
            // midway, ROOTS holds only the roots handled so far.
            ROOTS.clear();
            for (BrowserElementTO root : server.modeler().getProjects()) {
                IProject project = getProject(root);
                // The key is the project name, which is the root's display text; two roots with
                // the same display text share one entry, and the later one wins.
                ROOTS.put(project.getName(), root);
                if (!project.exists()) {
                    // The null arguments are the progress monitors; creating and opening happen
                    // only when needed, so a repeated sync changes nothing.
                    project.create(null);
                }
                if (!project.isOpen()) {
                    project.open(null);
                }
                projects.add(project);
            }
        } catch (CoreException | ExamException | RemoteException | RuntimeException e) {
            // A failure ends the sync with a log entry; the list still gives the projects handled
            // before it.
            Log.logger(ExamProjects.class).error("Cannot make the workspace projects of the server's projects", e);
        }
        return projects;
    }

    /** The root package the workspace project stands for; null for a project that is not the server's. */
    public static BrowserElementTO getRootPackage(IProject project) {
        if (!ROOTS.containsKey(project.getName())) {
            // An unknown name triggers a full sync, so every lookup of a project that is not the
            // server's asks the server again.
            sync();
        }
        return ROOTS.get(project.getName());
    }

    /** The workspace project (made or not) that stands for the server's project. */
    public static IProject getProject(ModelElementTO rootPackage) {
        // The workspace root gives a handle whether or not the project exists; the root package
        // must have a name.
        return ResourcesPlugin.getWorkspace().getRoot().getProject(rootPackage.getName().getDisplayText());
    }
}
