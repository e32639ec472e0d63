package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.PackageTO;

/** A package in a browser. */
public interface PackageBrowserTO extends BrowserElementTO, PackageTO {
}
