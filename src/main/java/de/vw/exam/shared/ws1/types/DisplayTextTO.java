package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A text made of fragments, some of them references to model elements. The display text shows a
 * reference by the element's name.
 */
public interface DisplayTextTO extends EObject {

    default EList<TextFragmentTO> getFragments() { return TOImpl.get(this, "fragments"); }

    /**
     * A reference contributes its text, the element's name, never its id. Fragments with null text
     * add nothing, and no fragments give the empty string.
     */
    default String getDisplayText() {
        StringBuilder text = new StringBuilder();
        for (TextFragmentTO fragment : getFragments()) {
            if (fragment.getText() != null) {
                text.append(fragment.getText());
            }
        }
        return text.toString();
    }

    /** Makes the text one plain text fragment. */
    default void setDisplayText(String text) {
        // Clearing drops references too: afterwards the text is one plain fragment, even when the
        // text is null.
        getFragments().clear();
        TextFragmentTO fragment = TypesMeta.FACTORY.createTextFragmentTO();
        fragment.setText(text);
        getFragments().add(fragment);
    }
}
