package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.common.util.EList;

/** The full name of an element: the names of its packages and its own, joined by dots. */
public interface FullnameTO extends NameTO {

    default EList<NameTO> getParts() { return TOImpl.get(this, "parts"); }

    @Override
    default String getDisplayText() {
        StringBuilder text = new StringBuilder();
        for (NameTO part : getParts()) {
            // The dot goes only between parts: "Demo" and "sets" give "Demo.sets", one part gives
            // just its name, and no parts give the empty string.
            text.append(text.length() == 0 ? "" : ".").append(part.getDisplayText());
        }
        return text.toString();
    }
}
