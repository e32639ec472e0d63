package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.types.FullnameTO;

/** An element as the browsers show it, with its full name. */
public interface BrowserElementTO extends ModelElementTO {

    /**
     * Replaces the null of ModelElementTO: browser TOs keep the full name in their own fullname
     * feature.
     */
    @Override
    default FullnameTO getFullname() { return TOImpl.get(this, "fullname"); }

    default void setFullname(FullnameTO fullname) { TOImpl.set(this, "fullname", fullname); }
}
