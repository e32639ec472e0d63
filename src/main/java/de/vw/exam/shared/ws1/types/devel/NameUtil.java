package de.vw.exam.shared.ws1.types.devel;

import de.vw.exam.shared.ws1.types.DisplayTextTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.SimpleNameTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Names and texts.
 * <p>
 * The <b>database text</b> of a text is one string that keeps the ids of its references: its
 * fragments one after another, a plain text fragment as its text with every '$' doubled, a
 * reference as '${' id '}'. For example the text "2 * " followed by a reference to the element
 * PARAMETER:7 is "2 * ${PARAMETER:7}".
 */
public final class NameUtil {

    private NameUtil() {
    }

    /** A deep copy; null for null. */
    public static <T extends EObject> T copy(T to) {
        return to == null ? null : EcoreUtil.copy(to);
    }

    public static SimpleNameTO createSimpleNameTO(String name) {
        SimpleNameTO nameTO = TypesMeta.FACTORY.createSimpleNameTO();
        // One plain fragment with the given text, with no references.
        nameTO.setDisplayText(name);
        return nameTO;
    }

    /**
     * Like createSimpleNameTO, this makes one plain fragment, so a '$' in the text stays plain and
     * is doubled in the database text.
     */
    public static ExpandedReferencingStringTO createSimpleStringTO(String text) {
        ExpandedReferencingStringTO string = TypesMeta.FACTORY.createExpandedReferencingStringTO();
        string.setDisplayText(text);
        return string;
    }

    /** The database text (see above); null for null. */
    public static String getDatabaseText(DisplayTextTO text) {
        if (text == null) {
            return null;
        }
        StringBuilder dbText = new StringBuilder();
        for (TextFragmentTO fragment : text.getFragments()) {
            if (fragment instanceof TextReferenceTO) {
                dbText.append("${").append(((TextReferenceTO) fragment).getId()).append('}');
            } else if (fragment.getText() != null) {
                // Doubling keeps a plain '$' from reading as the start of a reference: the plain
                // text "a${b}" is stored as "a$${b}", not as a reference to b.
                dbText.append(fragment.getText().replace("$", "$$"));
            }
        }
        return dbText.toString();
    }
}
