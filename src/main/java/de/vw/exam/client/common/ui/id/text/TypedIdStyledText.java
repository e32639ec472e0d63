/*
 * Keeps a list of references, each an offset into the widget's text plus its reference TO, beside
 * a StyledText and keeps it in step with edits. A content listener shifts or drops references
 * before each change, and a modify listener restyles them after it. The setters and
 * insertReference fill the list, and toExpandedReferencingStringTO cuts the text back into plain
 * and reference fragments by those offsets.
 */
package de.vw.exam.client.common.ui.id.text;

import de.vw.exam.shared.ws1.types.DisplayTextTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TextChangeListener;
import org.eclipse.swt.custom.TextChangedEvent;
import org.eclipse.swt.custom.TextChangingEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * A styled text that shows a text with references (typed ids): a reference shows the element's
 * name, underlined. Typing beside a reference keeps it; an edit inside a reference turns it into
 * plain text.
 */
public class TypedIdStyledText extends StyledText {

    /** A reference and where its name starts in the text. */
    private static final class Ref {
        int start;
        final TextReferenceTO reference;

        Ref(int start, TextReferenceTO reference) {
            this.start = start;
            this.reference = reference;
        }

        /**
         * The end is exclusive: a reference at 3 with a four-character text covers 3 to 7.
         */
        int end() {
            return start + reference.getText().length();
        }
    }

    private final List<Ref> refs = new ArrayList<>();

    public TypedIdStyledText(Composite parent, int style) {
        super(parent, style);
        getContent().addTextChangeListener(new TextChangeListener() {
            @Override
            public void textChanging(TextChangingEvent event) {
                // Runs before the content changes, so the old offsets still hold. A reference is
                // dropped when the replaced range overlaps it or the change starts strictly inside
                // it. Any reference starting at or after the replaced range moves by the size
                // change: typing two characters at 2 moves a reference at 4 to 6, and typing right
                // at a reference's start or end keeps it.
                int removedEnd = event.start + event.replaceCharCount;
                int shift = event.newCharCount - event.replaceCharCount;
                refs.removeIf(r -> r.end() > event.start && r.start < removedEnd
                        || r.start < event.start && r.end() > event.start);
                for (Ref r : refs) {
                    if (r.start >= removedEnd) {
                        r.start += shift;
                    }
                }
            }

            @Override
            public void textChanged(TextChangedEvent event) {
            }

            @Override
            public void textSet(TextChangedEvent event) {
            }
        });
        // Runs after every edit, once the listener above has moved the references; setting the
        // style ranges replaces them all, so dropped references lose their underline.
        addModifyListener(e -> applyStyles());
    }

    /**
     * The empty body keeps SWT's subclass check from rejecting this class.
     */
    @Override
    protected void checkSubclass() {
    }

    /** Shows the text; null shows nothing. */
    public void setDisplayText(DisplayTextTO text) {
        refs.clear();
        setText("");
        if (text == null) {
            return;
        }
        StringBuilder shown = new StringBuilder();
        List<Ref> found = new ArrayList<>();
        for (TextFragmentTO fragment : text.getFragments()) {
            String part = fragment.getText() == null ? "" : fragment.getText();
            // A reference without text is dropped, since it would have no range to show.
            if (fragment instanceof TextReferenceTO && !part.isEmpty()) {
                found.add(new Ref(shown.length(), NameUtil.copy((TextReferenceTO) fragment)));
            }
            shown.append(part);
        }
        setText(shown.toString());
        // Added only after setText so the change listener cannot shift or drop them; the modify
        // listener fired by setText styled nothing, hence the explicit applyStyles.
        refs.addAll(found);
        applyStyles();
    }

    /** Shows the plain text; null shows nothing. */
    public void setDisplayText(String text) {
        refs.clear();
        setText(text == null ? "" : text);
    }

    /** Puts a reference to the element in place of the selection. */
    public void insertReference(String id, String name) {
        int start = getSelection().x;
        // Replacing first lets the change listener drop any reference the selection touched before
        // the new one is added.
        replaceTextRange(start, getSelectionCount(), name);
        TextReferenceTO reference = TypesMeta.FACTORY.createTextReferenceTO();
        reference.setId(id);
        reference.setText(name);
        refs.add(new Ref(start, reference));
        // The modify listener ran before the new reference existed, so it is styled here.
        applyStyles();
        setCaretOffset(start + name.length());
    }

    /** The text with its references. */
    public ExpandedReferencingStringTO toExpandedReferencingStringTO() {
        ExpandedReferencingStringTO result = TypesMeta.FACTORY.createExpandedReferencingStringTO();
        String text = getText();
        int position = 0;
        // Takes the plain text between references by position: "ab Pump cd" with a reference at 3
        // of length 4 gives "ab ", the reference and " cd".
        for (Ref r : sortedRefs()) {
            addText(result, text.substring(position, r.start));
            result.getFragments().add(NameUtil.copy(r.reference));
            position = r.end();
        }
        addText(result, text.substring(position));
        return result;
    }

    private static void addText(ExpandedReferencingStringTO result, String text) {
        if (!text.isEmpty()) {
            TextFragmentTO fragment = TypesMeta.FACTORY.createTextFragmentTO();
            fragment.setText(text);
            result.getFragments().add(fragment);
        }
    }

    /**
     * setStyleRanges needs ascending ranges, and the fragments must follow the text's order.
     */
    private List<Ref> sortedRefs() {
        List<Ref> sorted = new ArrayList<>(refs);
        sorted.sort(Comparator.comparingInt(r -> r.start));
        return sorted;
    }

    private void applyStyles() {
        List<StyleRange> styles = new ArrayList<>();
        for (Ref r : sortedRefs()) {
            StyleRange style = new StyleRange(r.start, r.end() - r.start, getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE), null);
            style.underline = true;
            styles.add(style);
        }
        setStyleRanges(styles.toArray(new StyleRange[0]));
    }
}
