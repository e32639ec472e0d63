package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.ParameterTO;

/** A parameter in a browser. */
public interface ParameterBrowserTO extends BrowserElementTO, ParameterTO {
}
