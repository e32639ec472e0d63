/*
 * Lets the user name a new parameter set and pick its destination package from a browser tree.
 * Every edit of the name and every tree selection re-validates the input. Without a selected
 * package an error is shown; otherwise the name must pass the Python-name check and must not
 * already exist in that package. Only then is OK enabled. After the dialog closes, callers read
 * the converted name, the package and the "remember" flag through the getters.
 */
package de.vw.exam.client.design.param.dialog;

import de.vw.exam.client.common.core.constraints.ClientChecker;
import de.vw.exam.client.common.core.constraints.ResultModel;
import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.dialog.ElementSelectionEditDialog;
import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.SimpleNameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog zur Auswahl des Zielpackage für ein neues Parameterset.
 */
public class PackageDialog extends ElementSelectionEditDialog {

    /**
     * Shows only packages and projects, as set up in createDialogContents.
     */
    protected TreeViewer browserTreeViewer;
    private final NameTO parSet;
    /**
     * Set by the selection listener, and null whenever the first selected element is not a
     * package; both validation paths read it.
     */
    protected PackageTO destPackage;
    /**
     * Set only in okPressed, so it stays null after Cancel.
     */
    private NameTO newParSetName;
    /**
     * Only ever set to true, at OK or Cancel when the checkbox is ticked.
     */
    private boolean saveSettings;
    private BooleanFieldEditor checkBox;
    protected Label info;
    protected Label imageLabel;
    protected TypedIdStyledText parSetName;

    /**
     * A shared JFace registry image, unlike errColor, so it is not disposed here.
     */
    @SuppressWarnings("deprecation")
    protected final Image errImage = JFaceResources
            .getImage(Dialog.DLG_IMG_MESSAGE_ERROR);
    private final Image okImage = ImageHelper.getImage(ImageConstants.OK);
    /**
     * This Color is created with `new` on the parent display. Under SWT it must be disposed
     * explicitly, or it leaks a system resource: it is disposed with the dialog's contents.
     */
    protected final Color errColor = new Color(getParentShell().getDisplay(),
            255, 102, 102);

    /**
     * parSet supplies the initial text of the name field.
     */
    public PackageDialog(final Shell parent, final NameTO parSet) {
        super(parent);
        this.parSet = parSet;
    }

    @Override
    protected void createDialogContents(final Composite parent) {

        GridLayout gridLayout = new GridLayout(1, false);
        parent.setLayout(gridLayout);
        parent.addDisposeListener(e -> errColor.dispose());
        getShell().setText("Choose Destination Package for new ParameterSet");

        Composite upperArea = new Composite(parent, SWT.NONE);

        GridLayout parSetGridLayout = new GridLayout(2, false);
        GridData parSetGridData = new GridData(GridData.FILL_HORIZONTAL);
        parSetGridLayout.marginHeight = 0;
        parSetGridLayout.marginTop = 3;
        upperArea.setLayout(parSetGridLayout);
        upperArea.setLayoutData(parSetGridData);

        Label parSetLbl = new Label(upperArea, SWT.NONE);
        parSetLbl.setText("ParameterSet Name:");
        parSetName = new TypedIdStyledText(upperArea, SWT.BORDER);
        parSetName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The initial text is set before the ModifyListener is added, so it doesn't trigger a
        // validation.
        parSetName.setDisplayText(parSet);

        // ModifyListener re-validates the entered name
        parSetName.addModifyListener(createModifyListener());

        // TreeViewer to select the package
        browserTreeViewer = DialogFactory.createBrowserTree(parent,
                new BrowserViewFilter() {
                    private static final long serialVersionUID = 8554687210742687628L;

                    @Override
                    public boolean select(final Viewer dialogViewer,
                            final Object parentElement, final Object element) {
                        // The base filter is asked first; anything it rejects stays hidden, and of
                        // what it accepts only packages and projects are kept.
                        boolean cont = super.select(dialogViewer,
                                parentElement, element);

                        if (!cont) {
                            return false;
                        } else if (element instanceof PackageTO
                                || element instanceof IProject) {
                            return true;
                        }

                        return false;
                    }
                }, ElementKindUtil.ELEMENT_ALL);
        // Selecting in the tree updates destPackage and re-validates.
        browserTreeViewer.addSelectionChangedListener(createSelectionChangedListener());

        // Composite for checkbox
        Composite cbArea = new Composite(parent, SWT.NONE);

        // checkbox for saving package selection
        checkBox = new BooleanFieldEditor("saveSettings", // $NON-NLS-1$
                "Remember my decision", cbArea);

        GridLayout cBGridLayout = new GridLayout(1, true);
        cBGridLayout.marginLeft = 0;
        cBGridLayout.marginHeight = 0;
        cbArea.setLayout(cBGridLayout);

        // Composite for name-error
        Composite lowerArea = new Composite(parent, SWT.NONE);
        final GridLayout errorGridLayout = new GridLayout(2, false);
        errorGridLayout.marginHeight = 0;
        errorGridLayout.marginLeft = -2;
        lowerArea.setLayout(errorGridLayout);
        final GridData errorGridData = new GridData(SWT.FILL, SWT.FILL, true,
                false);
        lowerArea.setLayoutData(errorGridData);

        imageLabel = new Label(lowerArea, SWT.NONE);
        imageLabel.setImage(errImage);

        // show info-message
        info = new Label(lowerArea, SWT.NONE);
        final GridData infoGridData = new GridData(GridData.FILL_HORIZONTAL);
        // widthHint caps the preferred width of the message label at 150 pixels while it still
        // fills horizontally.
        infoGridData.widthHint = 150;
        info.setLayoutData(infoGridData);
        // The message and icon stay hidden until the first validation.
        info.setVisible(false);
        imageLabel.setVisible(false);
    }

    protected ISelectionChangedListener createSelectionChangedListener() {
        return new ISelectionChangedListener() {

            public void selectionChanged(final SelectionChangedEvent event) {
                // The listener reads the viewer's current selection instead of the event's. A
                // selection that is not structured leaves destPackage as it was.
                ISelection structSel = browserTreeViewer.getSelection();
                if (structSel instanceof IStructuredSelection) {

                    final IStructuredSelection sel = (IStructuredSelection) structSel;
                    // With several nodes selected, only the first one counts.
                    Object obj = sel.getFirstElement();
                    if (obj instanceof PackageTO) {
                        destPackage = (PackageTO) obj;
                    } else {
                        destPackage = null;
                    }
                }
                // Without a package, the name field is marked red as well, and OK stays disabled.
                if (destPackage != null) {
                    checkConstraint();
                } else {
                    info.setText("Please select a package!");
                    info.setVisible(true);
                    imageLabel.setImage(errImage);
                    imageLabel.setVisible(true);
                    parSetName.setBackground(errColor);
                    getOKButton().setEnabled(false);
                }
            }
        };
    }

    protected ModifyListener createModifyListener() {
        return new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {

                // Typing a name before any package is chosen shows the package error, not a name
                // error.
                if (destPackage != null) {
                    checkConstraint();
                } else {
                    info.setText("Please select a package!");
                    info.setVisible(true);
                    imageLabel.setImage(errImage);
                    imageLabel.setVisible(true);
                    parSetName.setBackground(errColor);
                    getOKButton().setEnabled(false);
                }
            }
        };
    }

    /**
     * OK is disabled first and only re-enabled at the very end, so it is on only when both checks
     * pass. Each validation also relabels Cancel with the Skip label.
     */
    protected void checkConstraint() {

        getOKButton().setEnabled(false);
        getButton(IDialogConstants.CANCEL_ID).setText(IDialogConstants.SKIP_LABEL);

        // The duplicate check runs only for a name that passes the Python-name check.
        final ResultModel chkName = ClientChecker.checkPythonConformName(parSetName.getText());
        if (!chkName.isConsistent()) {
            info.setText(chkName.getDescription());
            info.setVisible(true);
            imageLabel.setImage(errImage);
            imageLabel.setVisible(true);
            parSetName.setBackground(errColor);

        } else {

            // Shows the OK icon and message and resets the field background to its default; the
            // duplicate check below may still replace them.
            info.setVisible(false);
            imageLabel.setVisible(false);
            info.setText("Press OK to create ParameterSet");
            imageLabel.setImage(okImage);
            info.setVisible(true);
            imageLabel.setVisible(true);
            parSetName.setBackground(null);

            SimpleNameTO name = TypesMeta.FACTORY.createSimpleNameTO();
            name.setDisplayText(parSetName.getText());
            // The duplicate check runs against the selected package, using a SimpleNameTO built
            // from the raw text of the field.
            final ResultModel result = ClientChecker.checkDuplicateName(
                    destPackage, name, true);

            if (!result.isConsistent()) {
                info.setText("Parameter Set already exists in chosen package!");
                info.setVisible(true);
                imageLabel.setImage(errImage);
                imageLabel.setVisible(true);
                parSetName.setBackground(errColor);
            } else {
                getOKButton().setEnabled(true);
            }
        }
    }

    @Override
    public boolean isHelpAvailable() {
        return false;
    }

    public Button getOKButton() {
        return getButton(IDialogConstants.OK_ID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void okPressed() {
        // The result is converted from the field's expanded referencing form, not from getText, so
        // it can differ from the name that was validated.
        newParSetName = TypedIdUtil.convertRefStringToName(parSetName
                .toExpandedReferencingStringTO());
        if (checkBox.getBooleanValue()) {
            saveSettings = true;
        }
        super.okPressed();
    }

    @Override
    public void cancelPressed() {

        // A ticked checkbox also sets the flag on Cancel, so callers see isSaveSettings true after
        // a skip.
        if (checkBox.getBooleanValue()) {
            saveSettings = true;
        }
        super.cancelPressed();
    }

    @Override
    protected StructuredViewer getStructuredViewer() {
        return browserTreeViewer;
    }

    @Override
    protected Object returnObjectAfterClose() {
        // Nothing is returned on close; results are available only through the getters below.
        return null;
    }

    public NameTO getNewParSetName() {
        return newParSetName;
    }

    public boolean isSaveSettings() {
        return saveSettings;
    }

    public PackageTO getDestPackage() {
        return destPackage;
    }
}
