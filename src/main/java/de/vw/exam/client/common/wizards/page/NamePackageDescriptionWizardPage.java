/*
 * Builds the first page of the element-creation wizards as a grid of name, container and
 * description rows, and checks the entered name against the chosen container. The container is
 * resolved at construction from the first selected element, and again whenever the user picks one
 * in the browse dialog. Both paths go through findContainer, which asks the modeler service for
 * the element and walks up its parents until one has an allowed kind. checkConstraint sets the
 * page's first completion state and error message, and fillCreateElementTO later copies the name,
 * container id and trimmed description into the creation request.
 */
package de.vw.exam.client.common.wizards.page;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.common.core.constraints.ClientChecker;
import de.vw.exam.client.common.core.constraints.ResultModel;
import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.ModelerService;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.types.NameTO;

import java.rmi.RemoteException;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The starting page of the new-element wizards: the name (a Python-conform name, unique in the
 * container), the package to create the element in (taken from the selection, or picked in the model
 * browser) and a description. Subclasses may replace each part.
 */
public class NamePackageDescriptionWizardPage extends GridWizardPage {

    /**
     * Typed-id field; its expanded referencing string becomes the NameTO used by both the
     * duplicate check and the creation request.
     */
    protected TypedIdStyledText name;

    /**
     * Read-only; only showContainer writes it, from the container's full name.
     */
    protected Text containerText;

    protected Text description;

    /** The chosen container; null while none is chosen. */
    protected ModelElementTO container;

    /**
     * Used twice: to filter the kinds shown in the browse dialog, and to stop the parent walk in
     * findContainer.
     */
    private final Set<ElementKind> containerKinds;

    /**
     * Inserted into the row label, the dialog title and both "Please select a ..." messages.
     */
    private final String containerLabel;

    /**
     * Package pages accept every kind in PACKAGE_VARIANTS and label the row "Package".
     */
    public NamePackageDescriptionWizardPage(String pageName, IStructuredSelection selection) {
        this(pageName, selection, ElementKindUtil.PACKAGE_VARIANTS, "Package");
    }

    /**
     * @param containerKinds the kinds of elements the new element can be created in
     * @param containerLabel what the container is called on the page, e.g. "Package"
     */
    protected NamePackageDescriptionWizardPage(String pageName, IStructuredSelection selection,
            Set<ElementKind> containerKinds, String containerLabel) {
        super(pageName);
        this.containerKinds = containerKinds;
        this.containerLabel = containerLabel;
        // Runs before any widget exists, which is why showContainer checks containerText for null;
        // this already calls the server, and a failure only leaves the container null.
        this.container = findContainer(selection);
    }

    @Override
    protected void createPageContent(Composite grid) {
        // The calls add the grid rows in this order, so a subclass that overrides one part changes
        // only its own rows.
        createNamePart(grid);
        createPackagePart(grid);
        createSeparator(grid);
        createDescriptionPart(grid);
        name.setFocus();
        // Evaluated once with a null event: the name is still empty, so the page starts incomplete
        // but without an error message.
        setPageComplete(checkConstraint(null));
    }

    protected void createNamePart(Composite parent) {
        new Label(parent, SWT.NONE).setText("Name:");
        name = new TypedIdStyledText(parent, SWT.BORDER | SWT.SINGLE);
        // The field spans every column after its label; the width hint sets its preferred width.
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, COLUMNS - 1, 1);
        data.widthHint = 300;
        name.setLayoutData(data);
        name.addModifyListener(this);
    }

    protected void createPackagePart(Composite parent) {
        new Label(parent, SWT.NONE).setText(containerLabel + ":");
        containerText = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
        // Unlike the other fields it takes a single cell, leaving room in the row for the Browse
        // button.
        containerText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Shows a container already found from the selection in the constructor.
        showContainer();
        Button browse = new Button(parent, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> browseContainer());
    }

    protected void createSeparator(Composite parent) {
        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, COLUMNS, 1));
    }

    protected void createDescriptionPart(Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText("Description:");
        // Top-aligned so the label stays beside the first line of the multi-line field.
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        description = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, COLUMNS - 1, 1);
        // The field grabs the remaining vertical space but asks for at least 80 pixels.
        data.heightHint = 80;
        description.setLayoutData(data);
    }

    /** Lets the user pick the container in the model browser. */
    private void browseContainer() {
        // The validator accepts only a single selected object that toContainer maps to an element
        // of an allowed kind; anything else gets an error status naming the container label.
        ElementTreeSelectionDialog dialog = DialogFactory.createElementTreeSelectionDialog(getShell(),
                selection -> selection.length == 1 && toContainer(selection[0]) != null ? Status.OK_STATUS
                        : new Status(IStatus.ERROR, "de.vw.exam.client.common", "Please select a " + containerLabel + "."),
                ElementKindUtil.getShownTypesTO(containerKinds), false, getClass().getSimpleName() + "Container");
        dialog.setTitle("Select " + containerLabel);
        if (dialog.open() == Window.OK) {
            // The pick is looked up again through findContainer, so container holds the element as
            // the server returns it, not the dialog's object.
            container = findContainer(toContainer(dialog.getResult()[0]));
            showContainer();
            // The duplicate-name check depends on the container, so the name is checked again
            // after each change.
            modifyText(null);
        }
    }

    private void showContainer() {
        if (containerText != null) {
            // Empty when no container is chosen or the chosen one has no full name.
            containerText.setText(container == null || container.getFullname() == null ? ""
                    : container.getFullname().getDisplayText());
        }
    }

    /** The model element of a selected object (a workspace project stands for its root package), if a container. */
    private ModelElementTO toContainer(Object object) {
        ModelElementTO element = toElement(object);
        // Null when the object can't be turned into an element or its kind is not among the
        // allowed ones.
        return element != null && containerKinds.contains(element.getType()) ? element : null;
    }

    private static ModelElementTO toElement(Object object) {
        // A model element is returned as is, and null stays null.
        if (object instanceof ModelElementTO || object == null) {
            return (ModelElementTO) object;
        }
        // Other objects, such as workspace resources, go through the adapter manager; with no
        // adapter the result is null.
        IElementTOAdapter adapter = ExamAdapterManager.getAdapter(object, IElementTOAdapter.class);
        return adapter == null ? null : adapter.adapt(object);
    }

    private ModelElementTO findContainer(IStructuredSelection selection) {
        // Only the first selected element counts; a null or empty selection gives no container.
        return findContainer(toElement(selection == null ? null : selection.getFirstElement()));
    }

    /** The element as the server knows it, or the nearest element around it, that is a container. */
    private ModelElementTO findContainer(ModelElementTO element) {
        // Without an id nothing can be looked up on the server.
        if (element == null || element.getId() == null) {
            return null;
        }
        try {
            ModelerService modeler = ExamServerRepo.INSTANCE.srv().modeler();
            BrowserElementTO found = modeler.findById(element.getId());
            // Walks up the server's tree: for a parameter selected inside a package, findById
            // returns the parameter, its kind isn't allowed, and getParent then gives the package,
            // which is returned; the walk ends with null when a lookup returns none.
            while (found != null && !containerKinds.contains(found.getType())) {
                found = modeler.getParent(found.getId());
            }
            return found;
        } catch (ExamException | RemoteException | RuntimeException e) {
            Log.logger(this).error("No container found for " + element.getId(), e);
            return null;
        }
    }

    @Override
    protected boolean checkConstraint(ModifyEvent e) {
        String text = name.getText();
        // An empty name only keeps the page incomplete; the error is cleared so an untouched page
        // shows none.
        if (text.isEmpty()) {
            setErrorMessage(null);
            return false;
        }
        // Checks run in order and stop at the first failure: Python conformity, then a chosen
        // container, then a name unique in that container; a valid name with no container gives
        // "Please select a Package." on a package page.
        ResultModel result = ClientChecker.checkPythonConformName(text);
        if (result.isConsistent()) {
            result = container == null ? new ResultModel(false, "Please select a " + containerLabel + ".")
                    : ClientChecker.checkDuplicateName(container, getObjectName(), true);
        }
        // The result's description is shown as the error message whichever check produced it.
        setErrorMessage(result.getDescription());
        return result.isConsistent();
    }

    /** The name entered. */
    public NameTO getObjectName() {
        return TypedIdUtil.convertRefStringToName(name.toExpandedReferencingStringTO());
    }

    /** The chosen package; null when none (or another kind of container) is chosen. */
    public PackageTO getPackage() {
        // Other container kinds, such as parameter classes, give null here.
        return container instanceof PackageTO ? (PackageTO) container : null;
    }

    /** Sets the name, the container and the description of the element to create. */
    public void fillCreateElementTO(CreateElementTO element) {
        element.setName(getObjectName());
        // The request gets a null container id when no container is chosen.
        element.setContainerElementId(container == null ? null : container.getId());
        // Whitespace-only text, or a page whose content was never created, sends a null
        // description.
        String text = description == null ? "" : description.getText().trim();
        element.setDescription(text.isEmpty() ? null : text);
    }
}
