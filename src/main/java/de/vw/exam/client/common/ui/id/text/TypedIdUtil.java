package de.vw.exam.client.common.ui.id.text;

import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.DisplayTextTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;

/**
 * Conversions between the forms of a text with references: the TOs, their display text (a
 * reference shown by the element's name) and their database text (see {@link NameUtil}).
 */
public final class TypedIdUtil {

    private TypedIdUtil() {
    }

    public static String getDatabaseText(DisplayTextTO text) {
        return NameUtil.getDatabaseText(text);
    }

    /**
     * Reads a database text. A reference shows the name of the element with its id in the context;
     * without a context, or when the context lacks the element, it shows the id.
     */
    public static ExpandedReferencingStringTO convertDbTextToRefString(String dbText, RefContextTO ctx) {
        return parse(dbText, id -> {
            ModelElementTO element = ctx == null ? null : ctx.get(id);
            // Falls back to the id when there is no context, no element for the id, or no name.
            return reference(id, element == null || element.getName() == null ? id : element.getName().getDisplayText());
        });
    }

    /**
     * Reads a database text, taking its references from the map by id. A reference the map does not
     * know stays a reference showing its id when keepUnknown is set, and is kept as plain text
     * otherwise.
     */
    public static ExpandedReferencingStringTO convertDbTextToRefStringUsingMap(String dbText,
            Map<String, TextReferenceTO> references, boolean keepUnknown) {
        return parse(dbText, id -> {
            TextReferenceTO known = references.get(id);
            if (known != null) {
                return reference(id, known.getText());
            }
            // Null makes parse keep "${id}" as plain text.
            return keepUnknown ? reference(id, id) : null;
        });
    }

    public static NameTO convertRefStringToName(ExpandedReferencingStringTO text) {
        NameTO name = TypesMeta.FACTORY.createSimpleNameTO();
        name.getFragments().addAll(NameUtil.copy(text).getFragments());
        return name;
    }

    public static ExamExpressionTO convertToExamExpressionTO(ExpandedReferencingStringTO text) {
        ExamExpressionTO expression = TypesMeta.FACTORY.createExamExpressionTO();
        expression.getFragments().addAll(NameUtil.copy(text).getFragments());
        return expression;
    }

    /** Joins neighbouring plain text fragments and drops empty ones; gives the expression back. */
    public static ExamExpressionTO normalize(ExamExpressionTO expression) {
        if (expression == null) {
            return null;
        }
        TextFragmentTO previous = null;
        for (Iterator<TextFragmentTO> it = expression.getFragments().iterator(); it.hasNext();) {
            TextFragmentTO fragment = it.next();
            if (fragment instanceof TextReferenceTO) {
                // A reference ends the run, so plain text on either side of it is never joined.
                previous = null;
            } else if (fragment.getText() == null || fragment.getText().isEmpty()) {
                it.remove();
            } else if (previous != null) {
                // For example, "a", "", "b", reference, "c" becomes "ab", reference, "c".
                previous.setText(previous.getText() + fragment.getText());
                it.remove();
            } else {
                previous = fragment;
            }
        }
        return expression;
    }

    /** True when both have the same database text; null counts as the empty text. */
    public static boolean equals(DisplayTextTO one, DisplayTextTO other) {
        // Objects.toString maps a null database text to "", so null and empty compare equal.
        return Objects.equals(Objects.toString(getDatabaseText(one), ""), Objects.toString(getDatabaseText(other), ""));
    }

    /** Where the references are in the display text, which starts at the offset. */
    public static List<TextSegment> convertDisplayTextToSegments(DisplayTextTO text, int offset) {
        List<TextSegment> segments = new ArrayList<>();
        int position = offset;
        // The text must not be null.
        for (TextFragmentTO fragment : text.getFragments()) {
            // A null fragment text counts as length 0, so later offsets stay right. With offset 3,
            // "ab" followed by a reference "Name" gives the segment (5, 4).
            int length = fragment.getText() == null ? 0 : fragment.getText().length();
            if (fragment instanceof TextReferenceTO) {
                segments.add(new TextSegment(position, length));
            }
            position += length;
        }
        return segments;
    }

    /** A matcher of the pattern on the display text. */
    public static Matcher matcher(Pattern pattern, ExamExpressionTO expression) {
        return pattern.matcher(expression.getDisplayText());
    }

    /**
     * A copy of the expression whose plain text has the first (or every) match of the pattern
     * replaced by the replacement, taken literally; references stay as they are.
     */
    public static ExamExpressionTO replace(Pattern pattern, ExamExpressionTO expression, String replacement, boolean all) {
        ExamExpressionTO copy = NameUtil.copy(expression);
        // Quoted so that "$" and "\" in the replacement are not read as group references.
        String literal = Matcher.quoteReplacement(replacement);
        for (TextFragmentTO fragment : copy.getFragments()) {
            // Each plain fragment is matched on its own, so no match can span a reference or two
            // neighbouring fragments.
            if (fragment instanceof TextReferenceTO || fragment.getText() == null) {
                continue;
            }
            Matcher matcher = pattern.matcher(fragment.getText());
            if (all) {
                fragment.setText(matcher.replaceAll(literal));
            } else if (matcher.find()) {
                fragment.setText(matcher.replaceFirst(literal));
                // In first-only mode, only the first fragment that has a match is changed.
                break;
            }
        }
        return copy;
    }

    private static TextReferenceTO reference(String id, String name) {
        TextReferenceTO reference = TypesMeta.FACTORY.createTextReferenceTO();
        reference.setId(id);
        reference.setText(name);
        return reference;
    }

    /** Reads a database text; the resolver gives the reference for an id, or null to keep it as text. */
    private static ExpandedReferencingStringTO parse(String dbText, Function<String, TextReferenceTO> resolver) {
        ExpandedReferencingStringTO result = TypesMeta.FACTORY.createExpandedReferencingStringTO();
        EList<TextFragmentTO> fragments = result.getFragments();
        StringBuilder text = new StringBuilder();
        int i = 0;
        // A null database text gives an empty result.
        while (dbText != null && i < dbText.length()) {
            char c = dbText.charAt(i);
            // A "${" with no closing brace gives -1 and is read as plain text. For example,
            // "x${ab}y" gives "x", the reference ab, "y". For "${}", the empty id goes to the
            // resolver.
            int end = dbText.startsWith("${", i) ? dbText.indexOf('}', i) : -1;
            if (end > 0) {
                TextReferenceTO reference = resolver.apply(dbText.substring(i + 2, end));
                if (reference == null) {
                    // An unresolved reference keeps its whole "${id}", braces included.
                    text.append(dbText, i, end + 1);
                } else {
                    // Pending plain text is flushed first, keeping the fragments in text order.
                    addText(fragments, text);
                    fragments.add(reference);
                }
                i = end + 1;
            } else {
                text.append(c);
                // "$$" stands for a single "$": one is appended and two are skipped. So "$${a}"
                // reads as the plain text "${a}".
                i += c == '$' && dbText.startsWith("$$", i) ? 2 : 1;
            }
        }
        addText(fragments, text);
        return result;
    }

    private static void addText(EList<TextFragmentTO> fragments, StringBuilder text) {
        if (text.length() > 0) {
            TextFragmentTO fragment = TypesMeta.FACTORY.createTextFragmentTO();
            fragment.setText(text.toString());
            fragments.add(fragment);
            // Cleared after the flush so the same text is not added twice.
            text.setLength(0);
        }
    }
}
