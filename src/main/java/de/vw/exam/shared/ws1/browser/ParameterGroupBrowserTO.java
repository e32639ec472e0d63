package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.ParameterGroupTO;

/** A parameter group in a browser. */
public interface ParameterGroupBrowserTO extends BrowserElementTO, ParameterGroupTO {
}
