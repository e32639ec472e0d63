package de.vw.exam.client.common.ui.dialog;

import de.vw.exam.client.common.adapter.ExamProjects;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Picks model elements in a tree of the model browser (workspace root, projects, packages, elements).
 * Under its persistence key it remembers its size and the elements last chosen, which it selects
 * again when it opens.
 */
public class ElementTreeSelectionDialog extends org.eclipse.ui.dialogs.ElementTreeSelectionDialog {

    private static final String CHOSEN = "chosen";

    private final String persistenceKey;

    private boolean excludeProjectIfUnambiguous;

    public ElementTreeSelectionDialog(Shell parent, ILabelProvider labelProvider, ITreeContentProvider contentProvider,
            String persistenceKey) {
        super(parent, labelProvider, contentProvider);
        this.persistenceKey = persistenceKey;
        // The default input is the workspace root. open() may replace it with the sole project.
        setInput(ResourcesPlugin.getWorkspace().getRoot());
        setTitle("Select Elements");
        setHelpAvailable(false);
    }

    /** With true, the tree starts below the project when the workspace holds just one. */
    public void setExcludeProjectIfUnambiguous(boolean exclude) {
        this.excludeProjectIfUnambiguous = exclude;
    }

    @Override
    public int open() {
        // Checked on every open. With no project or several projects, the tree keeps its current
        // input.
        if (excludeProjectIfUnambiguous) {
            List<IProject> projects = ExamProjects.sync();
            if (projects.size() == 1) {
                setInput(projects.get(0));
            }
        }
        IDialogSettings settings = getSettings();
        // Remembered elements are preselected only when the caller set no initial selection, so
        // the caller's choice wins.
        if (settings != null && settings.getArray(CHOSEN) != null && getInitialElementSelections().isEmpty()) {
            setInitialSelections(find(settings.getArray(CHOSEN)));
        }
        int result = super.open();
        // Saves only on OK, so a cancel keeps the earlier remembered choice.
        if (result == Window.OK && settings != null) {
            List<String> ids = new ArrayList<>();
            for (Object chosen : getLastSelection()) {
                // Only model elements are remembered, by id. Chosen projects or packages are not
                // stored.
                if (chosen instanceof ModelElementTO) {
                    ids.add(((ModelElementTO) chosen).getId());
                }
            }
            // An OK that chose no model element stores an empty array, so the next open preselects
            // nothing.
            settings.put(CHOSEN, ids.toArray(new String[0]));
        }
        return result;
    }

    /** The elements chosen when the dialog was closed with OK; empty else. */
    public List<Object> getLastSelection() {
        // Null before OK and after a cancel. Arrays.asList gives a fixed-size list, so callers
        // cannot add or remove.
        return getResult() == null ? new ArrayList<>() : Arrays.asList(getResult());
    }

    private static Object[] find(String[] ids) {
        List<Object> found = new ArrayList<>();
        // One try covers the whole loop. The first failing lookup drops it and every later id, but
        // the elements found before it are still selected.
        try {
            for (String id : ids) {
                found.add(ExamServerRepo.INSTANCE.srv().modeler().findById(id));
            }
        } catch (Exception e) {
            Log.logger(ElementTreeSelectionDialog.class).error("The elements chosen last are gone", e);
        }
        return found.toArray();
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        // Size and position are kept in the same section as the chosen ids.
        return getSettings();
    }

    /** The settings of this dialog's persistence key; null without a key or outside the platform. */
    private IDialogSettings getSettings() {
        // The bundle is null when the class is not loaded by OSGi.
        Bundle bundle = FrameworkUtil.getBundle(getClass());
        if (persistenceKey == null || bundle == null) {
            return null;
        }
        IDialogSettings all = PlatformUI.getDialogSettingsProvider(bundle).getDialogSettings();
        IDialogSettings section = all.getSection(persistenceKey);
        // The section is created on first use, so put always has somewhere to write.
        return section != null ? section : all.addNewSection(persistenceKey);
    }
}
