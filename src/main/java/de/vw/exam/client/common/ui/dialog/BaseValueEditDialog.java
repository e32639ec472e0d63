package de.vw.exam.client.common.ui.dialog;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.browser.BrowserViewFilter;
import de.vw.exam.client.common.ui.celleditor.ICellEditorDialog;
import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Edits a value given as a text with references: the text is typed, and a double click on an
 * element of the browser tree puts a reference to it at the cursor. OK gives the text; Cancel
 * gives null.
 *
 * @param <T> what holds the value
 */
public abstract class BaseValueEditDialog<T> extends ElementSelectionEditDialog implements ICellEditorDialog {

    /** The context of the value's references; may be null. */
    protected final RefContextTO ctx;

    protected final T valueTO;

    /** The Python type of the value: the one given to the constructor, else {@link #getPythonType()}. */
    protected PythonType realKind;

    private TreeViewer browserTreeViewer;

    private TypedIdStyledText valueText;

    private ExpandedReferencingStringTO result;

    protected BaseValueEditDialog(RefContextTO ctx, T valueTO) {
        this(ctx, valueTO, null);
    }

    protected BaseValueEditDialog(RefContextTO ctx, T valueTO, PythonType type) {
        // Without a current display (outside the UI thread), the dialog gets no parent shell.
        super(Display.getCurrent() == null ? null : Display.getCurrent().getActiveShell());
        this.ctx = ctx;
        this.valueTO = valueTO;
        this.realKind = type;
    }

    protected abstract void setShellTitle();

    /** The element whose value is edited (e.g. the parameter), or null. */
    protected abstract ModelElementTO getElementFromValue();

    protected abstract PythonType getPythonType();

    /** The value to start with; may be null. */
    protected abstract ExamExpressionTO getValue();

    protected abstract String getValueLabelText();

    protected abstract Image getClassImage();

    public TreeViewer getBrowserTreeViewer() {
        return browserTreeViewer;
    }

    @Override
    protected void createDialogContents(Composite parent) {
        // Resolved here rather than in the constructor, because calling the abstract getPythonType
        // from the constructor would run before the subclass's fields are set.
        if (realKind == null) {
            realKind = getPythonType();
        }
        // The title is set after realKind, so setShellTitle can use it.
        setShellTitle();
        parent.setLayout(new GridLayout(2, false));
        ModelElementTO element = getElementFromValue();
        if (element != null) {
            // Together the image and the name fill the grid's two columns. Without an element, the
            // row is left out.
            new Label(parent, SWT.NONE).setImage(getClassImage());
            new Label(parent, SWT.NONE).setText(element.getName().getDisplayText());
        }
        Label label = new Label(parent, SWT.NONE);
        label.setText(getValueLabelText());
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        valueText = new TypedIdStyledText(parent, SWT.BORDER | SWT.SINGLE);
        valueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        valueText.setDisplayText(getValue());
        Label hint = new Label(parent, SWT.NONE);
        hint.setText("Double-click an element to refer to it:");
        hint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Composite treeArea = new Composite(parent, SWT.NONE);
        treeArea.setLayout(new GridLayout());
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        gd.widthHint = 400;
        gd.heightHint = 300;
        treeArea.setLayoutData(gd);
        // A new filter hides no kind; the tree gets the kinds in ELEMENT_ALL.
        browserTreeViewer = DialogFactory.createBrowserTree(treeArea, new BrowserViewFilter(), ElementKindUtil.ELEMENT_ALL);
    }

    @Override
    protected StructuredViewer getStructuredViewer() {
        return browserTreeViewer;
    }

    /** A model element other than a package becomes a reference at the cursor. */
    @Override
    protected void elementChosen(Object element) {
        // Packages, and objects that are not model elements, are ignored on double click.
        if (element instanceof ModelElementTO && !ElementKindUtil.PACKAGE_VARIANTS.contains(((ModelElementTO) element).getType())) {
            ModelElementTO chosen = (ModelElementTO) element;
            valueText.insertReference(chosen.getId(), chosen.getName().getDisplayText());
            valueText.setFocus();
        }
    }

    @Override
    protected void okPressed() {
        // The value is read before super.okPressed closes the dialog and disposes the text. Cancel
        // never sets result.
        result = valueText.toExpandedReferencingStringTO();
        super.okPressed();
    }

    @Override
    public ExpandedReferencingStringTO returnObjectAfterClose() {
        // Null unless OK was pressed.
        return result;
    }
}
