/*
 * Shows a check list of the stereotype ids that the modeler service defines for one element kind,
 * and copies the checked ones into a creation request. The list is read once, when the page
 * content is built; if the read fails, the failure is logged and the page shows an empty list with
 * an explanatory label. The page never blocks completion, since checkConstraint always returns
 * true.
 */
package de.vw.exam.client.common.wizards.page;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.create.CreateElementTO;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** A page on which the user checks the additional stereotypes of the new element, among those of its kind. */
public class SelectStereotypesWizardPage extends GridWizardPage {

    /**
     * The kind whose stereotypes are listed; also named in the log message when reading fails.
     */
    private final ElementKind kind;

    /**
     * Null until createPageContent runs, which fillCreateElementTO checks for.
     */
    private CheckboxTableViewer viewer;

    public SelectStereotypesWizardPage(ElementKind kind) {
        super("Stereotypes");
        this.kind = kind;
    }

    @Override
    protected void createPageContent(Composite grid) {
        // Read before the label is made, because the label's text depends on whether the list is
        // empty.
        List<String> stereotypes = getStereotypes();
        Label label = new Label(grid, SWT.NONE);
        label.setText(stereotypes.isEmpty() ? "No stereotypes are defined for this kind of element."
                : "Additional stereotypes:");
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, COLUMNS, 1));
        // Created even for an empty list, so the page layout stays the same.
        viewer = CheckboxTableViewer.newCheckList(grid, SWT.BORDER | SWT.V_SCROLL);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setInput(stereotypes);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, COLUMNS, 1);
        data.heightHint = 150;
        viewer.getControl().setLayoutData(data);
    }

    private List<String> getStereotypes() {
        try {
            // Any exception is caught, so an unreachable server still gives a usable page.
            return ExamServerRepo.INSTANCE.srv().modeler().getStereotypeIds(kind);
        } catch (Exception e) {
            Log.logger(this).error("The stereotypes of " + kind + " cannot be read", e);
            return Collections.emptyList();
        }
    }

    @Override
    protected boolean checkConstraint(ModifyEvent e) {
        return true;
    }

    /** Adds the checked stereotypes to the element to create. */
    public void fillCreateElementTO(CreateElementTO element) {
        if (viewer != null) {
            for (Object checked : viewer.getCheckedElements()) {
                // The checked ids are appended to whatever the request already holds.
                element.getAdditionalStereotypeIds().add((String) checked);
            }
        }
    }
}
