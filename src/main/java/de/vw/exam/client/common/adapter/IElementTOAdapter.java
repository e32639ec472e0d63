package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/** Gives the model element an object of the client stands for. */
public interface IElementTOAdapter {

    /** The element the object stands for, or null. */
    ModelElementTO adapt(Object element);
}
