package de.vw.exam.client.common.properties.filters;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import org.eclipse.jface.viewers.IFilter;

/**
 * Lets a property section show for the selected elements of one type and kind: a model element,
 * or an object that adapts ({@link IElementTOAdapter}) to one, as the editors' rows do.
 *
 * @param <T> the type of the element
 */
public class BasePropertyFilterTyped<T extends ModelElementTO> implements IFilter {

    private final Class<T> type;

    private final ElementKind kind;

    public BasePropertyFilterTyped(Class<T> type, ElementKind kind) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public boolean select(Object toTest) {
        ModelElementTO element = getElementTO(toTest);
        // isInstance is false for null, so an object that adapts to nothing is not selected.
        // getType is then never called on null.
        return type.isInstance(element) && element.getType() == kind;
    }

    /** The model element the selected object is or stands for; null for any other object. */
    public static ModelElementTO getElementTO(Object selected) {
        if (selected instanceof ModelElementTO) {
            return (ModelElementTO) selected;
        }
        // Objects such as editor rows are not model elements. The adapter gives the element they
        // stand for.
        IElementTOAdapter adapter = ExamAdapterManager.getAdapter(selected, IElementTOAdapter.class);
        return adapter == null ? null : adapter.adapt(selected);
    }
}
