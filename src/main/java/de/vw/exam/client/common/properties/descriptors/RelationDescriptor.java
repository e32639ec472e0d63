package de.vw.exam.client.common.properties.descriptors;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.properties.RelationPropertiesCTO;
import de.vw.exam.shared.ws1.properties.RelationTO;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a relations form: the elements at the other end of the relations of one type and
 * direction (outgoing: e.g. the bases of an element; incoming: the elements derived from it).
 */
public class RelationDescriptor {

    private final String title;

    private final String relationType;

    /**
     * true takes relations pointing at the element (derived ones). false takes those leaving it
     * (its bases).
     */
    private final boolean incoming;

    public RelationDescriptor(String title, String relationType, boolean incoming) {
        this.title = title;
        this.relationType = relationType;
        this.incoming = incoming;
    }

    public String getTitle() {
        return title;
    }

    /** The elements that the element's relations of this type and direction lead to, in their order. */
    public List<BrowserElementTO> getRelatedElements(RelationPropertiesCTO relations) {
        List<BrowserElementTO> related = new ArrayList<>();
        // No relations loaded gives an empty list, never null.
        if (relations != null) {
            for (RelationTO relation : relations.getRelations()) {
                // Every matching relation adds its elements, so an element referenced by two
                // relations appears twice.
                if (relationType.equals(relation.getRelationType()) && relation.isIncoming() == incoming) {
                    related.addAll(relation.getReferenced());
                }
            }
        }
        return related;
    }
}
