/*
 * Keeps the elements in its own list, which is also the table viewer's input; each change edits
 * that list, refreshes the viewer, restores a selection and updates the button states. Adding
 * always goes through add, which drops duplicates and re-sorts by display name when sorted;
 * removing and moving act on the viewer's selection. The constructor builds the control after the
 * flags are set, either into the parent's grid or through FieldEditor's own layout. Validity
 * depends only on the mandatory flag and whether the list is empty, and the default add and remove
 * hooks call refreshValidState.
 */
package de.vw.exam.client.common.ui.controls;

import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A list of model elements in a grid: a label, the list, and buttons to add elements (picked by
 * {@link #selectElements()}), remove the selected ones and - when made visible - move them up and
 * down. It keeps no preferences: the owner reads {@link #getObjectList()}.
 *
 * @param <T> the type of the elements
 */
public abstract class ElementListFieldEditor<T extends ModelElementTO> extends FieldEditor {

    /**
     * The viewer's input is this very instance, so it must be changed in place and never replaced,
     * or the table keeps showing the old list.
     */
    private final List<T> elements = new ArrayList<>();

    private final boolean mandatory;

    private final boolean sorted;

    private TableViewer viewer;

    private Composite buttonBox;

    private Button removeButton;

    private Button upButton;

    private Button downButton;

    /**
     * @param mandatory whether the list is only valid with an element
     * @param sorted whether the list is kept sorted by name (else in the user's order)
     */
    protected ElementListFieldEditor(String name, String labelText, Composite parent, boolean mandatory, boolean sorted) {
        // The flags must be set before createControl, since building the buttons reads sorted
        // through updateButtons, and init must set the label text before getLabelControl uses it.
        this.mandatory = mandatory;
        this.sorted = sorted;
        init(name, labelText);
        createControl(parent);
    }

    /** Lets the user pick the elements to add; null when cancelled. */
    protected abstract List<T> selectElements();

    /** Called after elements were added. */
    protected void elementsAdded(List<T> addedObjects) {
        refreshValidState();
    }

    /** Called after elements were removed. */
    protected void elementsRemoved(List<T> removedObjects) {
        refreshValidState();
    }

    /** The elements the dialog's result holds. */
    @SuppressWarnings("unchecked")
    protected List<T> getSelectedElements(ElementTreeSelectionDialog dialog) {
        List<T> selected = new ArrayList<>();
        // The cast is unchecked, so the dialog must only let elements of type T be chosen.
        for (Object element : dialog.getLastSelection()) {
            selected.add((T) element);
        }
        return selected;
    }

    /** Shows these elements first; with notify, {@link #elementsAdded} is told. */
    public void initSelection(List<T> initial, boolean notify) {
        List<T> added = add(initial);
        // Duplicates are dropped by add, and the hook is told only when at least one element was
        // really new.
        if (notify && !added.isEmpty()) {
            elementsAdded(added);
        }
    }

    /** The elements in the list, in order. */
    public List<T> getObjectList() {
        // A copy, so callers cannot change the viewer's input behind its back.
        return new ArrayList<>(elements);
    }

    public Button getUpButton() {
        return upButton;
    }

    public Button getDownButton() {
        return downButton;
    }

    @Override
    public boolean isValid() {
        return !mandatory || !elements.isEmpty();
    }

    /** Fills the parent's grid when it has one (so that other fields can share it), else makes one. */
    @Override
    protected void createControl(Composite parent) {
        // With 3 grid columns, the label, the table (span 3 - 2 = 1) and the button box fill one
        // row, matching getNumberOfControls.
        if (parent.getLayout() instanceof GridLayout) {
            doFillIntoGrid(parent, ((GridLayout) parent.getLayout()).numColumns);
        } else {
            super.createControl(parent);
        }
    }

    @Override
    protected void adjustForNumColumns(int numColumns) {
        ((GridData) viewer.getControl().getLayoutData()).horizontalSpan = numColumns - 2;
    }

    @Override
    protected void doFillIntoGrid(Composite parent, int numColumns) {
        Label label = getLabelControl(parent);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        viewer = new TableViewer(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider());
        ColumnViewerToolTipSupport.enableFor(viewer);
        viewer.setInput(elements);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, numColumns - 2, 1);
        data.heightHint = 120;
        data.widthHint = 300;
        viewer.getControl().setLayoutData(data);
        viewer.addSelectionChangedListener(e -> updateButtons());
        buttonBox = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, true);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        buttonBox.setLayout(layout);
        buttonBox.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        createButton("Add...").addListener(SWT.Selection, e -> addPressed());
        removeButton = createButton("Remove");
        removeButton.addListener(SWT.Selection, e -> removePressed());
        upButton = createButton("Up");
        upButton.addListener(SWT.Selection, e -> move(-1));
        // Up and Down stay hidden until the owner shows them through getUpButton and
        // getDownButton.
        upButton.setVisible(false);
        downButton = createButton("Down");
        downButton.addListener(SWT.Selection, e -> move(1));
        downButton.setVisible(false);
        // Nothing is selected yet, so Remove, Up and Down start disabled.
        updateButtons();
    }

    private Button createButton(String text) {
        Button button = new Button(buttonBox, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return button;
    }

    private void addPressed() {
        List<T> selected = selectElements();
        // Null means the user cancelled; an empty list likewise adds nothing and notifies no one.
        if (selected != null) {
            List<T> added = add(selected);
            if (!added.isEmpty()) {
                elementsAdded(added);
            }
        }
    }

    /** Adds the elements not in the list yet; gives those. */
    private List<T> add(List<T> toAdd) {
        List<T> added = new ArrayList<>();
        for (T element : toAdd) {
            // Checks both lists, so an element repeated in toAdd is taken once: with [A] shown and
            // [A, B, B] given, only [B] is added. Equality is T's equals.
            if (!elements.contains(element) && !added.contains(element)) {
                added.add(element);
            }
        }
        elements.addAll(added);
        if (sorted) {
            // A null name sorts as the empty string, so such elements come first; the sort is
            // stable, so equal names keep their order.
            elements.sort(Comparator.comparing(e -> e.getName() == null ? "" : e.getName().getDisplayText()));
        }
        refresh(new StructuredSelection(added));
        return added;
    }

    @SuppressWarnings("unchecked")
    private void removePressed() {
        // Copied before removeAll, which drops every equal element from the list.
        List<T> removed = new ArrayList<>(viewer.getStructuredSelection().toList());
        elements.removeAll(removed);
        refresh(StructuredSelection.EMPTY);
        elementsRemoved(removed);
    }

    private void move(int offset) {
        IStructuredSelection selection = viewer.getStructuredSelection();
        if (selection.size() != 1) {
            return;
        }
        // Example: with [A, B, C] and B selected, Up gives index 1 and target 0; removing B leaves
        // [A, C] and inserting at 0 gives [B, A, C]. The bounds check stops moves past either end.
        int index = elements.indexOf(selection.getFirstElement());
        int target = index + offset;
        if (target >= 0 && target < elements.size()) {
            elements.add(target, elements.remove(index));
            refresh(selection);
        }
    }

    private void refresh(IStructuredSelection selection) {
        // Skipped once the table is disposed.
        if (viewer != null && !viewer.getControl().isDisposed()) {
            viewer.refresh();
            viewer.setSelection(selection);
            updateButtons();
        }
    }

    private void updateButtons() {
        int selected = viewer.getStructuredSelection().size();
        // Index is -1 unless exactly one element is selected; Up needs an index above 0, Down one
        // below the last. Sorted lists disable both, because their order comes from the names.
        int index = selected == 1 ? elements.indexOf(viewer.getStructuredSelection().getFirstElement()) : -1;
        removeButton.setEnabled(selected > 0);
        upButton.setEnabled(!sorted && index > 0);
        downButton.setEnabled(!sorted && index >= 0 && index < elements.size() - 1);
    }

    @Override
    protected void doLoad() {
    }

    @Override
    protected void doLoadDefault() {
    }

    @Override
    protected void doStore() {
    }

    @Override
    public int getNumberOfControls() {
        // The label, the table and the button box.
        return 3;
    }
}
