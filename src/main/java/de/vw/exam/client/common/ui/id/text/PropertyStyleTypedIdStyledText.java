package de.vw.exam.client.common.ui.id.text;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A {@link TypedIdStyledText} that looks like the texts of the Properties view: one line (unless
 * {@code SWT.MULTI}), on the list background, with the flat border the section's widget factory
 * paints around it ({@code paintBordersFor} on the parent).
 */
public class PropertyStyleTypedIdStyledText extends TypedIdStyledText {

    public PropertyStyleTypedIdStyledText(Composite parent, int style) {
        // SINGLE is added only when MULTI was not asked for, because SWT treats the two as
        // exclusive.
        super(parent, (style & SWT.MULTI) == 0 ? style | SWT.SINGLE : style);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // This key tells the toolkit's paintBordersFor on the parent to draw the flat text border.
        setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
    }
}
