/*
 * Edits one parameter's value for each parameter set in a tree whose rows are parameter sets and
 * group strings. The container and parameter fixed at construction, together with the row's set,
 * pick the value that getCellEditor, getValue and setValue each obtain through
 * DataAccessor.getOrCreateParameterValue. Editing needs a writable editor and a set that is not
 * read-only, not foreign-locked and not an invisible loaded set. A commit stores the edited
 * fragments as a new expression, and it refreshes the row and marks the editor dirty only when the
 * stored value actually changed.
 */
package de.vw.exam.client.design.param.editsupport;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.common.ui.id.viewer.BaseTypedIdTreeViewer;
import de.vw.exam.client.design.param.editor.IParameterManagerEditor;
import de.vw.exam.client.design.param.editor.ParameterValueCellEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * {@link EditingSupport} for the TreeViewer used in the
 * ParameterSource/Target/Class
 * 
 * {@link ParameterSetValueLinkTab} {@link ParameterSetValueTab}
 * {@link ContextSensitiveParameterTab}
 * 
 * 
 */
public class ParameterSetValueEditingSupport extends EditingSupport {

    private final BaseTypedIdTreeViewer treeViewer;
    /**
     * Container and parameter stay fixed for this column; only the parameter set varies with the
     * row.
     */
    private final PMParameterContainerTO cls;
    private final ParameterTO parameter;
    private final IParameterManagerEditor editor;

    public ParameterSetValueEditingSupport(final BaseTypedIdTreeViewer treeViewer, final IParameterManagerEditor editor,
            final PMParameterContainerTO cls, final ParameterTO parameter) {
        super(treeViewer);
        this.treeViewer = treeViewer;
        this.cls = cls;
        this.parameter = parameter;
        this.editor = editor;
    }

    @Override
    protected boolean canEdit(final Object element) {
        if (!editor.isWritable()) {
            return false;
        }

        if (element instanceof String) {
            // first column (ParameterName) children, the groups
            return false;
        }

        // Every row that is not a String is taken to be parameter-set content; the cast throws for
        // anything else.
        final PMParameterSetContentTO psContent = (PMParameterSetContentTO) element;
        if (DataAccessor.isReadOnlyOrHasForeignLock(psContent)) {
            return false;
        }

        if ((psContent instanceof PMLoadedParameterSetTO) && !((PMLoadedParameterSetTO) psContent).isVisible()) {
            return false;
        }

        // Unlike name editing, any set type that passes the checks above is editable, not only
        // loaded, created or copied ones.
        return true;
    }

    @Override
    protected CellEditor getCellEditor(final Object element) {

        final PMParameterSetContentTO psContent = (PMParameterSetContentTO) element;
        // The value is looked up again on each call, so the cell editor, getValue and setValue all
        // work on whatever getOrCreateParameterValue returns for this set.
        final PMParameterValueTO pv = DataAccessor.getOrCreateParameterValue(cls, psContent, parameter);
        return new ParameterValueCellEditor(editor.getLinkedElement().getContext(),
            treeViewer, pv);

    }

    @Override
    protected Object getValue(final Object element) {

        final PMParameterSetContentTO psContent = (PMParameterSetContentTO) element;
        final PMParameterValueTO pv = DataAccessor.getOrCreateParameterValue(cls, psContent, parameter);
        ExamExpressionTO ret = DataAccessor.getValue(pv);
        if (ret == null) {
            // An absent value is shown as an empty expression instead of null.
            ret = TypesMeta.FACTORY.createExamExpressionTO();
        }
        return ret;
    }

    @Override
    protected void setValue(final Object element, final Object value) {

        final PMParameterSetContentTO psContent = (PMParameterSetContentTO) element;
        final PMParameterValueTO pv = DataAccessor.getOrCreateParameterValue(cls, psContent, parameter);
        final ExpandedReferencingStringTO newValue = (ExpandedReferencingStringTO) value;
        final ExamExpressionTO newValueExp = de.vw.exam.shared.ws1.types.TypesMeta.FACTORY.createExamExpressionTO();

        if (newValue != null) {
            newValueExp.getFragments().addAll(newValue.getFragments());
            // Replaces a possible NULL after editing a parameter value with
            // "empty", i.e. ""
            TypedIdUtil.normalize(newValueExp);
        }

        // setValue reports whether the stored value differs, so committing the same text leaves
        // the tree and the dirty flag untouched.
        final boolean valueChanged = DataAccessor.setValue(pv, newValueExp);

        if (valueChanged) {
            // value has actually changed, update viewer
            treeViewer.refresh(element);
            editor.setDirty();
        }
    }
}
