/*
 * Registers the default values for the param plugin's preference keys in the plugin's preference
 * store. Until the user saves other values, the getters in ParamPreferenceConstants see the
 * parent-package placement, the sub-package name "Subpackage", deep copy switched on and grouping
 * by package switched off.
 */
package de.vw.exam.client.design.param.preference;

import de.vw.exam.client.design.param.internal.ParamPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes default values of preferences
 */
public class ParamPreferenceInitializer extends AbstractPreferenceInitializer {

  public void initializeDefaultPreferences() {
    IPreferenceStore prefs = ParamPlugin.getDefault().getPreferenceStore();

    prefs.setDefault(ParamPreferenceConstants.PREF_PACKAGE_RADIO, ParamPreferenceConstants.RADIO_VALUE_PARENT_PACKAGE);
    prefs.setDefault(ParamPreferenceConstants.PREF_PACKAGE_FIELD, ParamPreferenceConstants.DEFAULT_SUB_PACKAGE_NAME);
    // Deep copy defaults to true, so getDeepCopy returns true until the user clears the box on
    // ParamPreferencePage.
    prefs.setDefault(ParamPreferenceConstants.PREF_DEEP_COPY, true);
    prefs.setDefault(ParamPreferenceConstants.GROUP_BY_PACKAGE, false);
  }

}
