/*
 * Controls in-place renaming of parameter sets in the parameter manager's tree. canEdit admits
 * only parameter-set content that is neither read-only nor locked by someone else, and among
 * loaded sets only visible ones. getValue gives the current NameTO to a styled text cell editor,
 * and setValue converts the edited reference string back to a name. A changed name is checked by a
 * validator chosen for the adapted set: on failure an error dialog is shown and nothing changes;
 * otherwise the name is stored, every tab of the editor is refreshed for that set and the editor
 * is marked dirty.
 */
package de.vw.exam.client.design.param.editsupport;

import de.vw.exam.client.common.core.validator.AbstractNameValidator;
import de.vw.exam.client.common.core.validator.ExamNameValidatorFactory;
import de.vw.exam.client.common.ui.celleditor.TypedIdStyledTextCellEditor;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.param.adapter.PMParameterSetContentValueAdatper;
import de.vw.exam.client.design.param.editor.IPMCTabItem;
import de.vw.exam.client.design.param.editor.IParameterManagerEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.parameter.PMCopiedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.NameTO;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.CTabItem;

/**
 * EditingSupport for the TreeViewer in the ParameterSets Editor
 * {@link ParameterSetEditor}
 * 
 * 
 */
public class ParameterSetNameEditingSupport extends EditingSupport {

    private final TreeViewer viewer;
    private final IParameterManagerEditor editor;
    /**
     * One adapter instance, switched into name-validator mode in the constructor, adapts every set
     * before a validator is looked up.
     */
    private final PMParameterSetContentValueAdatper adapterForNameValidator = new PMParameterSetContentValueAdatper();

    public ParameterSetNameEditingSupport(final TreeViewer treeViewer, final IParameterManagerEditor editor) {
        super(treeViewer);
        this.viewer = treeViewer;
        this.editor = editor;
        adapterForNameValidator.setAdapterForNameValidator(true);
    }

    @Override
    protected boolean canEdit(final Object element) {
        if (!(element instanceof PMParameterSetContentTO)) {
            return false;
        }

        final PMParameterSetContentTO psContent = (PMParameterSetContentTO) element;
        // Read-only or foreign-locked sets are rejected before any type check, so even created or
        // copied sets cannot be renamed in that state.
        if (DataAccessor.isReadOnlyOrHasForeignLock(psContent)) {
            return false;
        } else if ((psContent instanceof PMLoadedParameterSetTO) && ((PMLoadedParameterSetTO) psContent).isVisible()) {
            // loaded parameterset is editable (only if visible) 
            return true;
        } else if (psContent instanceof PMCreatedParameterSetTO) {
            // a created parameterset is always editable
            return true;
        } else if (psContent instanceof PMCopiedParameterSetTO) {
            // a copied parameterset is always editable
            return true;
        }

        // Content of any other subtype ends here and cannot be renamed.
        return false;
    }

    @Override
    protected CellEditor getCellEditor(final Object element) {
        return new TypedIdStyledTextCellEditor(viewer.getTree());
    }

    @Override
    protected Object getValue(final Object element) {

        final PMParameterSetContentTO psContent = (PMParameterSetContentTO) element;
        return DataAccessor.getNameTO(psContent);
    }

    @Override
    protected void setValue(final Object element, final Object value) {

        final PMParameterSetContentTO psContent = (PMParameterSetContentTO) element;
        final NameTO newName = TypedIdUtil.convertRefStringToName((ExpandedReferencingStringTO) value);
        final NameTO currentName = DataAccessor.getNameTO(psContent);

        // Committing the unchanged name does nothing: there is no validation and no refresh, and
        // the editor stays clean.
        if (!TypedIdUtil.equals(newName, currentName)) {
            final AbstractNameValidator validator = ExamNameValidatorFactory.getInputValidator(adapterForNameValidator
                .adapt((PMParameterSetContentTO) element));
            final String error = validator.isValid(newName.getDisplayText());

            if (error != null) {
                // The name has not been set yet, so the message shows the old name; returning
                // leaves both the set and the dirty state untouched.
                final String message = "Could not rename ParameterSet '"
                    + DataAccessor.getNameTO(psContent).getDisplayText() + "'. Reason:\n" + error;
                MessageDialog.openError(editor.getSite().getShell(), "Rename", message);
                return;
            }
            DataAccessor.setNameTO(psContent, newName);
            // Each tab is cast to IPMCTabItem, so every tab in the folder must implement it or the
            // cast fails.
            for (final CTabItem item : editor.getTabFolder().getItems()) {
                ((IPMCTabItem) item).refresh(psContent);
            }
            editor.setDirty();
        }
    }
}
