package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.LiteralTO;

/** An enum literal in a browser. */
public interface LiteralBrowserTO extends BrowserElementTO, LiteralTO {
}
