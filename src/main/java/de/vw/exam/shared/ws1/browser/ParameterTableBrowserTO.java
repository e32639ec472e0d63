package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.ParameterTableTO;

/** A parameter table in a browser. */
public interface ParameterTableBrowserTO extends BrowserElementTO, ParameterTableTO {
}
