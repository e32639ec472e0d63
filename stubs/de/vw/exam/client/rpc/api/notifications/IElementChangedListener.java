// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/** Told when elements of the model change. */
public interface IElementChangedListener {

    /** The element itself changed, e.g. its name. */
    void elementModified(ModelElementTO element);

    /** What the element holds changed, e.g. the elements of a package or the values of a set. */
    void elementContentsModified(ModelElementTO element);
}
