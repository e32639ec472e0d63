package de.vw.exam.client.common.wizards.page;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.controls.ElementListFieldEditor;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * A page on which the user picks the parents (the elements the new one derives from) in the model
 * browser, in order. Parents are optional.
 *
 * @param <T> the type of the parents
 */
public class MultipleInheritanceWizardPage<T extends ModelElementTO> extends GridWizardPage {

    /** The parents; exists once the page's control does. */
    protected ElementListFieldEditor<T> parentList;

    private final Set<ElementKind> filter;

    private final Set<ElementKind> parentKinds;

    private final String noSelectionMessage;

    private final String wrongSelectionMessage;

    /**
     * @param filter the kinds the browser shows; those that are no packages can be parents
     * @param noSelectionMessage shown while nothing is selected in the browser
     * @param wrongSelectionMessage shown while something that cannot be a parent is selected
     */
    public MultipleInheritanceWizardPage(String pageName, Set<ElementKind> filter, String noSelectionMessage,
            String wrongSelectionMessage) {
        super(pageName);
        // Kept as given, not copied.
        this.filter = filter;
        // EnumSet.copyOf throws on an empty set that is not an EnumSet, so the filter needs at
        // least one kind. Packages stay visible so the user can navigate, but can never be
        // parents. A filter of packages only rejects every selection.
        this.parentKinds = EnumSet.copyOf(filter);
        this.parentKinds.removeAll(ElementKindUtil.PACKAGE_VARIANTS);
        this.noSelectionMessage = noSelectionMessage;
        this.wrongSelectionMessage = wrongSelectionMessage;
    }

    @Override
    protected void createPageContent(Composite grid) {
        parentList = new ElementListFieldEditor<T>("", "Parents:", grid, false, false) {
            @Override
            protected List<T> selectElements() {
                MultipleInheritanceWizardPage<T> page = MultipleInheritanceWizardPage.this;
                ElementTreeSelectionDialog browser = DialogFactory.createElementTreeSelectionDialog(page.getShell(),
                        selection -> validate(selection), filter, true, page.getClass().getSimpleName() + "." + page.getName());
                browser.setExcludeProjectIfUnambiguous(true);
                browser.setTitle(page.getName());
                // Null when the dialog is cancelled.
                return browser.open() == Window.OK ? getSelectedElements(browser) : null;
            }

            @Override
            protected void elementsAdded(List<T> addedObjects) {
                super.elementsAdded(addedObjects);
                // A null event re-checks the page after the list changed. checkConstraint here
                // does not read the event.
                modifyText(null);
            }

            @Override
            protected void elementsRemoved(List<T> removedObjects) {
                super.elementsRemoved(removedObjects);
                modifyText(null);
            }
        };
    }

    private IStatus validate(Object[] selection) {
        // An empty selection is rejected with its own message.
        if (selection == null || selection.length == 0) {
            return new Status(IStatus.ERROR, "de.vw.exam.client.common", noSelectionMessage);
        }
        for (Object selected : selection) {
            // A single selected element of a wrong kind rejects the whole selection.
            if (!(selected instanceof ModelElementTO) || !parentKinds.contains(((ModelElementTO) selected).getType())) {
                return new Status(IStatus.ERROR, "de.vw.exam.client.common", wrongSelectionMessage);
            }
        }
        return Status.OK_STATUS;
    }

    @Override
    protected boolean checkConstraint(ModifyEvent e) {
        // Parents are optional, so the page is always complete.
        return true;
    }

    /** The parents picked, in order. */
    public List<T> getParents() {
        // Before the page's control exists there are no parents.
        return parentList == null ? Collections.emptyList() : parentList.getObjectList();
    }
}
