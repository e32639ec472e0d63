/*
 * Builds ERROR statuses for one class and writes them to the Eclipse log of the bundle that loaded
 * that class. When the class belongs to no bundle, for example when run outside OSGi, the status
 * and stack trace are printed to standard error instead.
 */
package de.vw.exam.client.utilities.util.log;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/** Logs to the Eclipse log of the bundle that holds the logging class. */
public final class Log {

    private final Class<?> owner;

    private Log(Class<?> owner) {
        this.owner = owner;
    }

    /** The logger of an object, or of a class. */
    public static Log logger(Object owner) {
        // A Class argument is used as it is, and any other object stands for its runtime class. A
        // null owner throws at getClass.
        return new Log(owner instanceof Class ? (Class<?>) owner : owner.getClass());
    }

    public void error(String message) {
        error(message, null);
    }

    public void error(Throwable e) {
        // Uses the throwable's own message, which may be null; String.valueOf then logs the text
        // "null".
        error(e.getMessage(), e);
    }

    public void error(String message, Throwable e) {
        Bundle bundle = FrameworkUtil.getBundle(owner);
        // Without a bundle, the class name is used as the plug-in id of the status.
        String pluginId = bundle == null ? owner.getName() : bundle.getSymbolicName();
        Status status = new Status(IStatus.ERROR, pluginId, String.valueOf(message), e);
        if (bundle == null) {
            System.err.println(status);
            if (e != null) {
                e.printStackTrace();
            }
        } else {
            ILog.of(bundle).log(status);
        }
    }
}
