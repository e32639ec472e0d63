package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.ParameterClassTO;

/** A parameter class in a browser. */
public interface ParameterClassBrowserTO extends BrowserElementTO, ParameterClassTO {
}
