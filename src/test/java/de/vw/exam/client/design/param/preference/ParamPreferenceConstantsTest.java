/*
 * Checks how ParamPreferenceConstants reads the package-placement preferences from the shared
 * PreferenceStore in EditorTestSupport: parent package, subpackage or asking. It also checks how a
 * subpackage is resolved against the demo server. Since the store is shared, the after-each method
 * re-runs the initializer and resets the radio and field keys to their defaults, so one test's
 * values do not leak into the next.
 */
package de.vw.exam.client.design.param.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.design.param.editor.EditorTestSupport;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.browser.PackageBrowserTO;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Where duplicated and dropped sets go, as the preference page sets it. */
class ParamPreferenceConstantsTest {

    /**
     * The shared store, so values set here stay for later tests unless reset.
     */
    private final PreferenceStore store = EditorTestSupport.PREFERENCES;

    private final ExamServer server = EditorTestSupport.connect();

    @AfterEach
    void defaults() {
        new ParamPreferenceInitializer().initializeDefaultPreferences();
        store.setToDefault(ParamPreferenceConstants.PREF_PACKAGE_RADIO);
        store.setToDefault(ParamPreferenceConstants.PREF_PACKAGE_FIELD);
    }

    @Test
    void theParentPackageByDefaultElseTheSubpackageOrAskingAndAnyOtherValueMeansTheParent() {
        new ParamPreferenceInitializer().initializeDefaultPreferences();
        store.setToDefault(ParamPreferenceConstants.PREF_PACKAGE_RADIO);
        // By default neither asking nor a subpackage applies, which means the parent package is
        // used.
        assertFalse(ParamPreferenceConstants.useAskPackage() || ParamPreferenceConstants.useSubPackage());
        assertTrue(ParamPreferenceConstants.getDeepCopy());
        assertFalse(ParamPreferenceConstants.getGroupByPackage());
        // The default subpackage name offered in the field.
        assertEquals("Subpackage", store.getDefaultString(ParamPreferenceConstants.PREF_PACKAGE_FIELD));

        store.setValue(ParamPreferenceConstants.PREF_PACKAGE_RADIO, ParamPreferenceConstants.RADIO_VALUE_SUB_PACKAGE);
        assertTrue(ParamPreferenceConstants.useSubPackage());
        assertFalse(ParamPreferenceConstants.useAskPackage());
        store.setValue(ParamPreferenceConstants.PREF_PACKAGE_RADIO, ParamPreferenceConstants.RADIO_VALUE_ASK_PACKAGE);
        assertTrue(ParamPreferenceConstants.useAskPackage());
        // A value matching neither constant falls back to the parent package, the same as the
        // default.
        store.setValue(ParamPreferenceConstants.PREF_PACKAGE_RADIO, "Ask4Package");
        assertFalse(ParamPreferenceConstants.useAskPackage() || ParamPreferenceConstants.useSubPackage());
    }

    @Test
    void theSubpackageIsTheParentsChildOfThatNameOrOneDescribedBelowIt() throws Exception {
        PackageTO project = (PackageTO) server.modeler().findByFullname("Demo");
        store.setValue(ParamPreferenceConstants.PREF_PACKAGE_FIELD, "sets");
        // With "sets" as the field value, the existing Demo.sets child is returned, so the ids
        // match.
        PackageTO existing = ParamPreferenceConstants.getDestinationPackageIfUseSubPkgInPreference(project);
        assertEquals(server.modeler().findByFullname("Demo.sets").getId(), existing.getId());

        store.setValue(ParamPreferenceConstants.PREF_PACKAGE_FIELD, "Wet");
        // When no child of that name exists, a package description is returned instead: it has no
        // id, and its full name is the parent's full name plus "." plus the field value.
        PackageBrowserTO described = (PackageBrowserTO) ParamPreferenceConstants.getDestinationPackageIfUseSubPkgInPreference(
                (PackageTO) server.modeler().findByFullname("Demo.sets"));
        assertNull(described.getId(), "not on the server yet");
        assertEquals("Demo.sets.Wet", described.getFullname().getDisplayText());
        // Resolving the name does not create the package on the server.
        assertNull(server.modeler().findByFullname("Demo.sets.Wet"));
    }
}
