package de.vw.exam.shared.ws1.types;

/** A name of one part, such as an element's own name. */
public interface SimpleNameTO extends NameTO {
}
