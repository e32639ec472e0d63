package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ws1.devel.TOImpl;

/** A reference to a model element by its id; its text is the element's name. */
public interface TextReferenceTO extends TextFragmentTO {

    /**
     * NameUtil.getDatabaseText stores only this id, as ${id}, and drops the text.
     */
    default String getId() { return TOImpl.get(this, "id"); }

    default void setId(String id) { TOImpl.set(this, "id", id); }
}
