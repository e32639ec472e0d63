package de.vw.exam.shared.ws1.types;

/** A text as an editor shows and edits it, with its references expanded to the elements' names. */
public interface ExpandedReferencingStringTO extends DisplayTextTO {
}
