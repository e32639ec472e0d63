package de.vw.exam.client.utilities.util.plugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class of the client's UI plug-ins: an AbstractUIPlugin that also tells its bundle's symbolic
 * name.
 */
public abstract class AbstractBasicUIPlugin extends AbstractUIPlugin {

    /**
     * The bundle's symbolic name, as its manifest declares it.
     */
    public String getSymbolicName() {
        return getBundle().getSymbolicName();
    }
}
