package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.common.wizards.page.GridWizardPage;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Base page for wizards that pick existing elements of type T from a multi-select tree; subclasses
 * create the viewer and supply the type and duplicate checks.
 */
public abstract class AbstractAddWizardPage<T extends ModelElementTO> extends GridWizardPage {

    /**
     * Set by the subclass while the page content is built; getSelected reads it, so it must be
     * assigned before the selection is read.
     */
    protected BaseTypedIdTreeViewer viewer;

    public AbstractAddWizardPage(String pageName) {
        super(pageName);
    }

    /**
     * Builds a two-column row above a three-column area that fills the page, and returns the
     * three-column area for the subclass to fill.
     */
    protected Composite createBaseComposite(Composite parent) {
        parent.setSize(200, 300);
        parent.setLayout(new GridLayout(1, false));
        Composite cont2col = new Composite(parent, SWT.NONE);
        cont2col.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        cont2col.setLayout(new GridLayout(2, false));
        cont2col.setParent(parent);

        // Only this composite is returned, so page widgets never land in the two-column row.
        Composite cont3col = new Composite(parent, SWT.NONE);
        cont3col.setLayout(new GridLayout(3, false));
        cont3col.setLayoutData(new GridData(GridData.FILL_BOTH));
        return cont3col;
    }

    /**
     * Marks the page as incomplete and shows an error message as soon as a selected item has the wrong type or is already contained.
     *
     * @return the listener
     */
    protected ISelectionChangedListener createSelectionChangedListener() {
        return new ISelectionChangedListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void selectionChanged(SelectionChangedEvent event) {
                // Clears the previous message first, so a now-valid selection no longer shows the
                // old error.
                AbstractAddWizardPage.this.setErrorMessage(null);
                IStructuredSelection selItems = (IStructuredSelection) event.getSelection();
                // Stays TRUE for an empty selection, so clearing the selection marks the page
                // complete.
                Boolean pageCompleted = Boolean.TRUE;
                // Stops at the first failing item, so only one error message is shown, even when
                // several items fail.
                for (Object nxtItem : selItems.toList()) {
                    String message = checkType(nxtItem);
                    if (message != null) {
                        AbstractAddWizardPage.this.setErrorMessage(message);
                        pageCompleted = Boolean.FALSE;
                        break;
                    }
                    // This cast is only reached after checkType accepted the item; that check is
                    // what keeps the unchecked cast sound.
                    T castedNxtItem = (T) nxtItem;
                    message = checkContained(castedNxtItem);
                    if (message != null) {
                        AbstractAddWizardPage.this.setErrorMessage(message);
                        pageCompleted = Boolean.FALSE;
                        break;
                    }

                }
                // Runs on every selection change, so completeness always follows the latest
                // selection.
                AbstractAddWizardPage.this.setPageComplete(pageCompleted);
            }
        };
    }

    /**
     * Checks, if the given {@link Object item} is a a instance of the generic type T. If not, a error message is returned. Otherwise a null value is returned.
     * <p>
     * To use this class, there should be at least a possibility to get a instance of T and assert it (so better with instanceof as with isAssignableFrom)
     *
     * @param item
     *            the item to check
     * @return <code>null</code> if item is a instance of T, else a error message
     */
    protected abstract String checkType(Object item);

    /**
     * checks, if the given {@link T element} is contained in the already existing ParameterSet. If so, a error message is returned. Otherwise a null value is returned.
     *
     * @param element
     *            the element to check
     * @return <code>null</code> if element is not contained yet, else a error message
     */
    protected abstract String checkContained(T element);

    /**
     * Accepts every modification by default; subclasses override this to veto input.
     */
    protected boolean checkConstraint(ModifyEvent e) {
        return true;
    }

    /**
     * Returns a new list, so callers may change it without touching the viewer's selection.
     */
    public List<T> getSelected() {
        IStructuredSelection sel = (IStructuredSelection) viewer.getSelection();
        @SuppressWarnings("unchecked")
        List<T> ret = new ArrayList<T>(sel.toList());
        return ret;
    }
}
