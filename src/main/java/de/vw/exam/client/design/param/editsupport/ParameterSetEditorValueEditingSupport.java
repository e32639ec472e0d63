/*
 * Lets a tree viewer edit parameter values in place: each PMParameterValueTO row gets a
 * ParameterValueCellEditor built from the linked element's context, and editing is allowed only
 * while the editor is writable. getValue hands the cell editor the stored expression, or an empty
 * one when none is stored, and setValue copies the fragments of the edited reference string into a
 * new expression and stores it through DataAccessor.
 */
package de.vw.exam.client.design.param.editsupport;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.param.editor.ParameterValueCellEditor;
import de.vw.exam.client.design.param.editor.ps.IParameterSetEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * {@link EditingSupport} for the ParameterValues tab in the ParameterSet editor
 * 
 * 
 */
public class ParameterSetEditorValueEditingSupport<T extends IParameterSetEditor> extends EditingSupport {

    /**
     * The cell editor is given this viewer, so it works against the same tree this support is
     * registered on.
     */
    private final BaseTypedIdTreeViewer treeViewer;
    private final T editor;

    public ParameterSetEditorValueEditingSupport(BaseTypedIdTreeViewer treeViewer, T editor) {
        super(treeViewer);
        this.treeViewer = treeViewer;
        this.editor = editor;
    }

    @Override
    protected boolean canEdit(final Object element) {
        // Every element of a writable editor is reported editable; getCellEditor returns no editor
        // for anything other than a parameter value, so only those rows open an editor.
        return editor.isWritable();
    }

    @Override
    protected CellEditor getCellEditor(final Object element) {
        if (!(element instanceof PMParameterValueTO)) {
            return null;
        }

        final PMParameterValueTO pv = (PMParameterValueTO) element;
        return new ParameterValueCellEditor(editor.getLinkedElement().getContext(),
            treeViewer, pv);
    }

    @Override
    protected Object getValue(final Object element) {

        final PMParameterValueTO pv = (PMParameterValueTO) element;
        ExamExpressionTO ret = DataAccessor.getValue(pv);
        // A missing value becomes an empty expression, so the cell editor never receives null.
        if (ret == null) {
            ret = TypesMeta.FACTORY.createExamExpressionTO();
        }
        return ret;
    }

    @Override
    protected void setValue(final Object element, final Object value) {

        final PMParameterValueTO pv = (PMParameterValueTO) element;
        final ExpandedReferencingStringTO newValue = (ExpandedReferencingStringTO) value;
        // A new expression is always built, so a null edit result stores an empty expression
        // rather than leaving the old value in place.
        final ExamExpressionTO newValueExp = TypesMeta.FACTORY.createExamExpressionTO();
        if (newValue != null) {
            newValueExp.getFragments().addAll(newValue.getFragments());
            // Normalization runs only when fragments were copied; the empty expression made for a
            // null input is stored as created.
            TypedIdUtil.normalize(newValueExp);
        }

        DataAccessor.setValue(pv, newValueExp);

    }
}
