package de.vw.exam.client.design.param.editor;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.Comparator;

/** Orders elements by the display text of their names, ignoring case. */
public class ElementNameTextComparator implements Comparator<ModelElementTO> {

    @Override
    public int compare(ModelElementTO one, ModelElementTO other) {
        // Each element needs a name with a display text; a null throws NullPointerException.
        return String.CASE_INSENSITIVE_ORDER.compare(one.getName().getDisplayText(), other.getName().getDisplayText());
    }
}
