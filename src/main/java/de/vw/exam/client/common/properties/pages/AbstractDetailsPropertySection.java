package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * The details of the selected element, read from the server ({@link #loadProperties}) into
 * {@link #properties} and shown, read-only, in a section of four columns (label, field, label,
 * field). The section stands in a form of its own, or in another section's form
 * ({@link #createSection}), which then shows an element with {@link #showElement}.
 *
 * @param <T> the type of the details
 */
public abstract class AbstractDetailsPropertySection<T extends ModelElementTO> extends AbstractSynchronizingPropertySection<T> {

    /** The details of the element shown; null when there is none. */
    protected T properties;

    /**
     * The title of the form; the section title is made from it.
     */
    protected abstract String getFormTitle();

    protected abstract ExamImageDescriptor getFormImageDescriptor();

    /** The details of the element. */
    protected abstract T loadProperties(ModelElementTO element) throws ExamException, RemoteException;

    /** Creates the rows of the section in its client area, a grid of four columns. */
    protected abstract void createSectionCompositeControls(Composite clientArea, TabbedPropertySheetWidgetFactory factory);

    protected String getSectionTitle() {
        // A form title of "Parameter" gives the section title "Parameter Details".
        return getFormTitle() + " Details";
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage page) {
        super.createControls(parent, page);
        TabbedPropertySheetWidgetFactory factory = page.getWidgetFactory();
        // The form is made here only when the section stands alone; createSection can also put the
        // section into another section's form.
        Form form = factory.createForm(parent);
        form.setText(getFormTitle());
        form.setImage(ImageHelper.getImage(getFormImageDescriptor()));
        form.getBody().setLayout(new GridLayout());
        createSection(form, factory);
    }

    /** Puts the details section into the body of the form. */
    protected Section createSection(Form form, TabbedPropertySheetWidgetFactory factory) {
        Section section = factory.createSection(form.getBody(), Section.TITLE_BAR);
        section.setText(getSectionTitle());
        section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        Composite clientArea = factory.createComposite(section);
        // Subclasses add their controls in label and field pairs; two pairs fill a row.
        clientArea.setLayout(new GridLayout(4, false));
        section.setClient(clientArea);
        createSectionCompositeControls(clientArea, factory);
        // Runs after the rows exist, so the borders are drawn around the fields just created.
        factory.paintBordersFor(clientArea);
        return section;
    }

    /** Shows the details of the element (none for null), as a selection of it in the part would. */
    public void showElement(IWorkbenchPart part, ModelElementTO element) {
        // A null element becomes the empty selection, so createPropertiesTO finds no element and
        // the widgets are emptied. refresh is needed because setInput only loads the details.
        setInput(part, element == null ? StructuredSelection.EMPTY : new StructuredSelection(element));
        refresh();
    }

    @Override
    protected T createPropertiesTO() {
        ModelElementTO element = BasePropertyFilterTyped.getElementTO(getSelectionFirstElement());
        // Cleared first, so a selection that is no element, or a failed load, shows nothing
        // instead of the details of the previous element.
        properties = null;
        if (element != null) {
            try {
                properties = loadProperties(element);
            } catch (ExamException | RemoteException | RuntimeException e) {
                // The failure is logged and not thrown; properties stays null and the section
                // shows empty fields.
                Log.logger(this).error("Cannot load the details of " + element.getId(), e);
            }
        }
        return properties;
    }

    // The details are shown, not edited.

    @Override
    protected boolean synchWidgetsToModel(Widget trigger) {
        // No widget change ever counts, so saveChange is never reached.
        return false;
    }

    @Override
    protected boolean isCorrectObjectToSave() {
        return false;
    }

    @Override
    protected void saveChange() {
    }

    @Override
    protected void enableDisableControls(boolean readOnly) {
    }

    @Override
    protected boolean isReadOnly() {
        // Makes widgetChanged ignore every widget event, and makes refresh disable the controls.
        return true;
    }
}
