package de.vw.exam.client.common.properties.pages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;

/**
 * A property section that keeps its widgets and a properties object in step: the subclass makes
 * the object from the selection ({@link #createPropertiesTO}), shows it
 * ({@link #synchModelToWidgets}) and writes every change of a widget registered with
 * {@link #addWidget} back ({@link #synchWidgetsToModel}); a change that took effect is saved by
 * {@link #saveChange} when {@link #isCorrectObjectToSave} allows it.
 *
 * @param <T> the type of the properties object
 */
public abstract class AbstractSynchronizingPropertySection<T> extends AbstractPropertySection {

    /**
     * The help id is this prefix plus the simple name of the class, so help for a class named
     * ParameterSection is "de.vw.exam.client.assistance.help.ParameterSection".
     */
    private static final String HELP_PREFIX = "de.vw.exam.client.assistance.help.";

    private T propertiesTO;

    /** True while the widgets are filled from the model, so their events write nothing back. */
    private boolean synchronizing;

    private final Listener changeListener = this::widgetChanged;

    /** Writes the changes of the widget (text typed, selection made) to the model. */
    protected void addWidget(Widget widget) {
        // Both events go to the same listener. A widget that fires both for one change is written
        // back twice.
        widget.addListener(SWT.Modify, changeListener);
        widget.addListener(SWT.Selection, changeListener);
    }

    private void widgetChanged(Event event) {
        // Ignores events caused by refresh itself, and events when there is no object or the
        // section is read-only.
        if (synchronizing || propertiesTO == null || isReadOnly()) {
            return;
        }
        // Saves only when writing back changed the object and the subclass allows the save.
        if (synchWidgetsToModel(event.widget) && isCorrectObjectToSave()) {
            saveChange();
        }
    }

    /** Puts a help button on the form's toolbar: the help of the class. */
    protected void addHelpActionToToolBarManager(Form form, Class<?> helpClass) {
        Action help = new Action("Help") {
            @Override
            public void run() {
                PlatformUI.getWorkbench().getHelpSystem().displayHelp(HELP_PREFIX + helpClass.getSimpleName());
            }
        };
        help.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_LCL_LINKTO_HELP));
        form.getToolBarManager().add(help);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // The object is made anew on every input change. It appears in the widgets only at the
        // next refresh.
        propertiesTO = createPropertiesTO();
    }

    @Override
    public void refresh() {
        // Set in a try block and cleared in finally, so an exception while filling does not leave
        // widget events ignored from then on.
        synchronizing = true;
        try {
            if (propertiesTO == null) {
                synchNullToWidgets();
            } else {
                synchModelToWidgets();
            }
            // Controls are disabled when there is no object, as well as when the section is
            // read-only.
            enableDisableControls(propertiesTO == null || isReadOnly());
        } finally {
            synchronizing = false;
        }
    }

    /** The first element of the selection the section shows, or null. */
    protected Object getSelectionFirstElement() {
        ISelection selection = getSelection();
        return selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
    }

    /** The properties object for the selection; null when it has none. */
    protected abstract T createPropertiesTO();

    /** Writes the widgets' values to the properties object; true when that changed it. */
    protected abstract boolean synchWidgetsToModel(Widget trigger);

    protected abstract void synchModelToWidgets();

    /** Empties the widgets when there is no properties object. */
    protected abstract void synchNullToWidgets();

    protected abstract boolean isCorrectObjectToSave();

    /** Saves a change written to the properties object. */
    protected abstract void saveChange();

    protected abstract void enableDisableControls(boolean readOnly);

    protected abstract boolean isReadOnly();
}
