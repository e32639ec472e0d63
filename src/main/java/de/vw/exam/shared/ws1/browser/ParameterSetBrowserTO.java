package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;

/** A parameter set in a browser. */
public interface ParameterSetBrowserTO extends BrowserElementTO, ParameterSetTO, LockedObjectTO {
}
