/*
 * Loads a parameter's details from the server and fills read-only widgets in the base class's
 * four-column grid. The first row holds the type and default value. The literals list then spans
 * the last three columns of the next row. The base refresh calls synchModelToWidgets when details
 * exist and synchNullToWidgets otherwise. The literals row is shown only for the ENUM and
 * MULTI_ENUM types.
 */
package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.common.ui.id.text.PropertyStyleTypedIdStyledText;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.LiteralTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.properties.ParameterDetailsPropertiesTO;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * The details of a parameter: its Python type and default value, and for the enum types its
 * literals.
 *
 * @param <T> the type of the details
 */
public abstract class AbstractTypeEnumAndDefaultValueDetailsPropertySection<T extends ParameterDetailsPropertiesTO>
        extends AbstractDetailsPropertySection<T> {

    private Text pyType;

    private PropertyStyleTypedIdStyledText defaultValue;

    private Label literalsLabel;

    private List literals;

    @SuppressWarnings("unchecked")
    @Override
    protected T loadProperties(ModelElementTO element) throws ExamException, RemoteException {
        // The cast is unchecked because T is erased, so a mismatch between T and the server's
        // result shows up only where a T member is used.
        return (T) ExamServerRepo.INSTANCE.srv().properties().loadParameterDetails(element);
    }

    @Override
    protected void createSectionCompositeControls(Composite clientArea, TabbedPropertySheetWidgetFactory factory) {
        factory.createLabel(clientArea, "Type:");
        pyType = factory.createText(clientArea, "", SWT.READ_ONLY);
        pyType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        factory.createLabel(clientArea, "Default Value:");
        defaultValue = new PropertyStyleTypedIdStyledText(clientArea, SWT.READ_ONLY);
        defaultValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        literalsLabel = factory.createLabel(clientArea, "Literals:");
        literalsLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        literals = factory.createList(clientArea, SWT.SINGLE | SWT.V_SCROLL);
        // Marks the list so that the factory's paintBordersFor, called after this method, draws a
        // border around it.
        literals.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The label takes the first column and the list fills the remaining three.
        gd.horizontalSpan = 3;
        // Four items tall; a longer list scrolls.
        gd.heightHint = 4 * literals.getItemHeight();
        literals.setLayoutData(gd);
    }

    @Override
    protected void synchModelToWidgets() {
        // A null type shows an empty field and hides the literals row.
        PythonType type = properties.getPyType();
        pyType.setText(type == null ? "" : type.getName());
        defaultValue.setDisplayText(properties.getDefaultValue());
        literals.removeAll();
        for (LiteralTO literal : properties.getLiterals()) {
            // A literal with no name is shown by its id.
            literals.add(literal.getName() == null ? literal.getId() : literal.getName().getDisplayText());
        }
        showLiterals(type == PythonType.ENUM || type == PythonType.MULTI_ENUM);
    }

    @Override
    protected void synchNullToWidgets() {
        pyType.setText("");
        // The cast picks the String overload of setDisplayText.
        defaultValue.setDisplayText((String) null);
        literals.removeAll();
        showLiterals(false);
    }

    /** The literals' row is there for the enum types only. */
    private void showLiterals(boolean shown) {
        // Hiding alone would leave an empty gap; exclude also takes the row out of the grid.
        literalsLabel.setVisible(shown);
        literals.setVisible(shown);
        ((GridData) literalsLabel.getLayoutData()).exclude = !shown;
        ((GridData) literals.getLayoutData()).exclude = !shown;
        // The changed exclusions take effect only once the parent is laid out again.
        literals.getParent().requestLayout();
    }
}
