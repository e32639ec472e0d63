/*
 * Converts between parameter value expressions and the text shown in, or typed into, a cell. Each
 * expression displayed and each text parsed adds its text references to linkCache, keyed by id.
 * When edited text comes back, TypedIdUtil resolves it against that map, turns it into an
 * expression and normalizes it. The cache lasts as long as the converter and only grows or
 * replaces entries.
 */
package de.vw.exam.client.design.param.editor.table.displayconverter;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.shared.ws1.types.DisplayTextTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;

public class ParValueDisplayConverter extends DisplayConverter {

    /**
     * A later reference with the same id replaces the earlier entry.
     */
    private Map<String, TextReferenceTO> linkCache = new HashMap<>();

    @Override
    public Object canonicalToDisplayValue(Object canonicalValue) {
        if (canonicalValue != null) {
            ExamExpressionTO parValue = (ExamExpressionTO) canonicalValue;
            // Caching on display lets a later edit of the same text resolve the references it
            // shows.
            addToCache(parValue);
            return parValue.getDisplayText();
        }
        return null;

    }

    @Override
    public Object displayToCanonicalValue(Object displayValue) {
        // A value that is already an expression passes through unchanged. Any other non-null value
        // is cast to String, so another type fails with ClassCastException.
        if (displayValue instanceof ExamExpressionTO) {
            return displayValue;
        } else if (displayValue != null) {
            ExpandedReferencingStringTO newValue = TypedIdUtil
                    .convertDbTextToRefStringUsingMap((String) displayValue, linkCache, false);
            // References from the parsed text are cached too, so they resolve again on the next
            // edit.
            addToCache(newValue);
            ExamExpressionTO newValueExp = TypedIdUtil.convertToExamExpressionTO(newValue);
            return TypedIdUtil.normalize(newValueExp);
        } else {
            /* return null if 'display Value' is null */
            return null;
        }
    }

    private void addToCache(DisplayTextTO newValue) {
        EList<TextFragmentTO> fragments = newValue.getFragments();
        for (TextFragmentTO fragment : fragments) {
            if (fragment instanceof TextReferenceTO) {
                TextReferenceTO ref = (TextReferenceTO) fragment;
                this.linkCache.put(ref.getId(), ref);
            }
        }
    }

}
