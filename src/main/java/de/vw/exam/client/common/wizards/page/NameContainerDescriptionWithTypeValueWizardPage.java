package de.vw.exam.client.common.wizards.page;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.shared.ws1.base.LiteralTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The starting page of a wizard that creates a typed element in a container of the given kinds (a
 * parameter in a parameter class or group): name, container, Python type, default value - for an
 * enum a default literal, picked among the literals of the model's enum parameters - and
 * description.
 *
 * @param <T> the type of the containers
 */
public class NameContainerDescriptionWithTypeValueWizardPage<T extends ModelElementTO> extends
        NamePackageDescriptionWizardPage {

    private final boolean withDefaultValue;

    private Combo typeCombo;

    private Text defaultValueText;

    private Text literalText;

    private Button literalButton;

    private LiteralTO defaultEnumLiteral;

    /**
     * @param containerKinds the kinds of elements the new element can be created in
     * @param withDefaultValue whether the page asks for a default value (or literal)
     */
    public NameContainerDescriptionWithTypeValueWizardPage(String pageName, IStructuredSelection selection,
            Set<ElementKind> containerKinds, boolean withDefaultValue) {
        super(pageName, selection, containerKinds, "Container");
        this.withDefaultValue = withDefaultValue;
    }

    @Override
    protected void createDescriptionPart(Composite parent) {
        // The type and default value rows go after the separator and before the description, since
        // the base page builds the description part last.
        createTypeValuePart(parent);
        super.createDescriptionPart(parent);
    }

    protected void createTypeValuePart(Composite parent) {
        new Label(parent, SWT.NONE).setText("Type:");
        typeCombo = new Combo(parent, SWT.READ_ONLY);
        for (PythonType type : PythonType.values()) {
            typeCombo.add(type.getName());
        }
        // The first PythonType is preselected, so getPyType returns null only before the combo
        // exists or if the selection is cleared.
        typeCombo.select(0);
        typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, COLUMNS - 1, 1));
        typeCombo.addListener(SWT.Selection, e -> typeChanged());
        if (withDefaultValue) {
            new Label(parent, SWT.NONE).setText("Default value:");
            defaultValueText = new Text(parent, SWT.BORDER);
            defaultValueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, COLUMNS - 1, 1));
            defaultValueText.addModifyListener(this);
            new Label(parent, SWT.NONE).setText("Default literal:");
            // The literal is read-only, so it can only be set through browseLiteral, which also
            // fills defaultEnumLiteral.
            literalText = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
            literalText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            literalButton = new Button(parent, SWT.PUSH);
            literalButton.setText("Browse...");
            literalButton.addListener(SWT.Selection, e -> browseLiteral());
            // Sets the enabled states for the preselected type. Without a default value there is
            // nothing to enable, and the combo listener calls typeChanged later.
            typeChanged();
        }
    }

    /** Only an enum has a default literal; the others have a default value. */
    private void typeChanged() {
        if (withDefaultValue) {
            boolean isEnum = getPyType() == PythonType.ENUM;
            defaultValueText.setEnabled(!isEnum);
            literalText.setEnabled(isEnum);
            literalButton.setEnabled(isEnum);
        }
        // Revalidates the page on every type change, with or without the default value widgets;
        // null because there is no modify event.
        modifyText(null);
    }

    /** Lets the user pick the default literal below the enum parameters of the model. */
    private void browseLiteral() {
        // Parameter containers and parameters are shown so the user can open them down to the
        // literals. The validator lets only a single LiteralTO through.
        Set<ElementKind> kinds = EnumSet.of(ElementKind.PARAMETER, ElementKind.LITERAL);
        kinds.addAll(ElementKindUtil.PARAMETER_CONTAINER);
        ElementTreeSelectionDialog dialog = DialogFactory.createElementTreeSelectionDialog(getShell(),
                selection -> selection.length == 1 && selection[0] instanceof LiteralTO ? Status.OK_STATUS
                        : new Status(IStatus.ERROR, "de.vw.exam.client.common", "Please select a literal of an enum Parameter."),
                ElementKindUtil.getShownTypesTO(kinds), false, getClass().getSimpleName() + "Literal");
        dialog.setTitle("Select the default literal");
        // Starts at the chosen container when there is one, which is usually where the enum
        // parameter lives.
        dialog.setExcludeProjectIfUnambiguous(true);
        if (container != null) {
            dialog.setInitialSelection(container);
        }
        if (dialog.open() == Window.OK) {
            // Index 0 holds a LiteralTO because the validator accepts nothing else.
            defaultEnumLiteral = (LiteralTO) dialog.getResult()[0];
            // Falls back to the plain name when the literal has no full name.
            literalText.setText(defaultEnumLiteral.getFullname() == null ? defaultEnumLiteral.getName().getDisplayText()
                    : defaultEnumLiteral.getFullname().getDisplayText());
            modifyText(null);
        }
    }

    /** The chosen Python type. */
    public PythonType getPyType() {
        // Combo index i is PythonType.values()[i] because the combo was filled in that order.
        // Sorting or filtering the items would break this mapping.
        return typeCombo == null || typeCombo.getSelectionIndex() < 0 ? null
                : PythonType.values()[typeCombo.getSelectionIndex()];
    }

    /** The default value entered; null when none is. */
    public ExamExpressionTO getDefaultValue() {
        // Null without the default value widgets, and for blank or whitespace-only text. Otherwise
        // the trimmed text becomes the expression.
        if (defaultValueText == null || defaultValueText.getText().trim().isEmpty()) {
            return null;
        }
        ExamExpressionTO value = TypesMeta.FACTORY.createExamExpressionTO();
        value.setDisplayText(defaultValueText.getText().trim());
        return value;
    }

    /** The default literal of an enum; null when none is chosen. */
    public LiteralTO getDefaultEnumLiteral() {
        return defaultEnumLiteral;
    }

    /** The container chosen. */
    @SuppressWarnings("unchecked")
    public T getParentElement() {
        // Unchecked: the container's kind is one of containerKinds, but its Java class is not
        // checked. T must suit every kind passed in.
        return (T) container;
    }
}
