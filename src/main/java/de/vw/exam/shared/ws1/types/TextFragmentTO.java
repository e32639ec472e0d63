package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ws1.devel.TOImpl;

import org.eclipse.emf.ecore.EObject;

/** A piece of a text: plain text, or a reference to a model element ({@link TextReferenceTO}). */
public interface TextFragmentTO extends EObject {

    /**
     * Null text adds nothing to getDisplayText, nor to NameUtil.getDatabaseText for a plain
     * fragment.
     */
    default String getText() { return TOImpl.get(this, "text"); }

    default void setText(String text) { TOImpl.set(this, "text", text); }
}
