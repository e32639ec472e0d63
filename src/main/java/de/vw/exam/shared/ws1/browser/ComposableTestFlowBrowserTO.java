package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.ComposableTestFlowTO;

/** A test flow in a browser. */
public interface ComposableTestFlowBrowserTO extends BrowserElementTO, ComposableTestFlowTO {
}
