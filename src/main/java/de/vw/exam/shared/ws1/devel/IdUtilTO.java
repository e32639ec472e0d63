/*
 * Collects the ids of model elements into a new list in iteration order; an empty collection gives
 * an empty list.
 */
package de.vw.exam.shared.ws1.devel;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IdUtilTO {

    private IdUtilTO() {
    }

    /** The ids of the elements, in their order. */
    public static List<String> asXMLList0(Collection<? extends ModelElementTO> elements) {
        List<String> ids = new ArrayList<>();
        for (ModelElementTO element : elements) {
            // An element without an id adds null to the list.
            ids.add(element.getId());
        }
        return ids;
    }
}
