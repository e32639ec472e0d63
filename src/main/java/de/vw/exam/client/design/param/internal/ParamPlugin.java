/*
 * Holds the running plug-in instance: the constructor records itself in a static field that
 * getDefault returns, which stays null until construction.
 */
package de.vw.exam.client.design.param.internal;

import de.vw.exam.client.utilities.util.plugin.AbstractBasicUIPlugin;

public class ParamPlugin extends AbstractBasicUIPlugin {

    private static ParamPlugin plugin;

    @SuppressWarnings("synthetic-access")
    public ParamPlugin() {
        plugin = this;
    }

    public static ParamPlugin getDefault() {
        return plugin;
    }

}
