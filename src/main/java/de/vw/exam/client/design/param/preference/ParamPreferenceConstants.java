package de.vw.exam.client.design.param.preference;

import de.vw.exam.client.design.param.internal.ParamPlugin;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.BrowserMeta;
import de.vw.exam.shared.ws1.browser.PackageBrowserTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.SimpleNameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Preference keys and values of the param plugin and helpers to read them.
 */
@SuppressWarnings("unchecked")
public class ParamPreferenceConstants {

	// Name for package field
	public static final String PREF_PACKAGE_RADIO = "package";

	// Name for copy field
	public static final String PREF_DEEP_COPY = "deepcopy";

	// Name for packagename field
	public static final String PREF_PACKAGE_FIELD = "packagefield";

	/**
	 * The three radio values are stored under PREF_PACKAGE_RADIO; any other stored value makes
	 * both useAskPackage and useSubPackage return false, so it acts like the parent package
	 * choice.
	 */
	public static final String RADIO_VALUE_PARENT_PACKAGE = "default";
	public static final String RADIO_VALUE_SUB_PACKAGE = "subparent";
	public static final String RADIO_VALUE_ASK_PACKAGE = "ask4package";

	/**
	 * Default subpackage name, set by ParamPreferenceInitializer and shown in the "Subpackage
	 * name:" field.
	 */
	public static final String DEFAULT_SUB_PACKAGE_NAME = "Subpackage";
	
	public static final String GROUP_BY_PACKAGE = "GroupByPackage";

	private ParamPreferenceConstants() {
		// nothing to do.
	}

	/**
	 * True only when the stored radio value equals RADIO_VALUE_ASK_PACKAGE exactly; the comparison
	 * is case sensitive.
	 */
	public static boolean useAskPackage() {
		IPreferenceStore prefs = getSettingsStore();
		return prefs.getString(PREF_PACKAGE_RADIO).equals(RADIO_VALUE_ASK_PACKAGE);
	}

	public static boolean useSubPackage() {
		IPreferenceStore prefs = getSettingsStore();
		return prefs.getString(PREF_PACKAGE_RADIO).equals(RADIO_VALUE_SUB_PACKAGE);
	}

	/**
	 * Returns the subpackage name as typed on the preference page; it is matched exactly against
	 * display texts, so a trailing blank makes it a different name.
	 */
	public static String getPackage() {
		IPreferenceStore prefs = getSettingsStore();
		return prefs.getString(PREF_PACKAGE_FIELD);
	}

	public static boolean getDeepCopy() {
		IPreferenceStore prefs = getSettingsStore();
		return prefs.getBoolean(PREF_DEEP_COPY);
	}
	
	public static boolean getGroupByPackage() {
		IPreferenceStore prefs = getSettingsStore();
		return prefs.getBoolean(GROUP_BY_PACKAGE);
	}

	/**
	 * All getters read the store on every call, so changes on the preference page take effect
	 * without a restart.
	 */
	private static IPreferenceStore getSettingsStore() {
		return ParamPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Retrieves the package to be created in preferences, by default "Subpackage"
	 * 
	 * @param parentPckg
	 * @return the destination package, either already existing or not
	 * @throws ExamException
	 */
	public static PackageTO getDestinationPackageIfUseSubPkgInPreference(PackageTO parentPckg) throws ExamException,
			RemoteException {
		// Stays null unless a child package of parentPckg has a display text equal to the
		// configured name.
		PackageTO destinationPckg = null;

		String packageName = ParamPreferenceConstants.getPackage();

		// Fetch packages contained in the source package
		List<BrowserElementTO> packages = (List) ExamServerRepo.INSTANCE.srv().modeler()
				.getChildren(parentPckg, ElementKind.PACKAGE.getSingleton());

		// Children that are not PackageTO are skipped; with several matches the first in server
		// order wins.
		for (ModelElementTO pckg : packages) {
			if (pckg instanceof PackageTO) {
				String pckgName = pckg.getName().getDisplayText();
				if (pckgName.equals(packageName)) {
					destinationPckg = (PackageTO) pckg;
					break;
				}
			}
		}

		/**
		 * If the package does not exist yet, describe it below the parent package.
		 */
		if (destinationPckg == null) {
			// The returned package is only described here and is not saved; the caller has to
			// create it on the server.
			PackageBrowserTO newPackage = BrowserMeta.FACTORY.createPackageBrowserTO();

			SimpleNameTO name = TypesMeta.FACTORY.createSimpleNameTO();
			name.setDisplayText(packageName);
			newPackage.setName(name);
			newPackage.setType(ElementKind.PACKAGE);

			FullnameTO fullName = TypesMeta.FACTORY.createFullnameTO();
			// parent package full name parts
			ModelElementTO parent = ExamServerRepo.INSTANCE.srv().modeler().findById(parentPckg.getId());
			for (NameTO part : parent.getFullname().getParts()) {
				fullName.getParts().add(NameUtil.copy(part));
			}

			// Example: a parent with full name parts A, B and the name "Subpackage" gives the
			// parts A, B, Subpackage.
			fullName.getParts().add(NameUtil.copy(name));
			newPackage.setFullname(fullName);
			// This cast needs PackageBrowserTO to be a PackageTO.
			return (PackageTO) newPackage;
		}

		return destinationPckg;
	}
}
