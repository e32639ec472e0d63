/*
 * Duplicates the parameter sets selected in the current tab of the active parameter manager
 * editor. With the ask-package preference on, a copy wizard is opened for each selected set and
 * nothing else is done. Otherwise a destination package is chosen from the preferences, and a
 * CopyContext is filled for each set and handed to the editor's copy. The context holds the
 * package's full name, the next free set name, the deep-copy choice and the optional child
 * package. updateElement gives the menu entry a fixed label and tooltip.
 */
package de.vw.exam.client.design.param.commands;

import de.vw.exam.client.design.param.editor.CopyContext;
import de.vw.exam.client.design.param.editor.ParametermanagerEditor;
import de.vw.exam.client.design.param.preference.ParamPreferenceConstants;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.design.param.wizard.CopyParameterSetWizard;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.browser.PackageBrowserTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class CopyParameterSetsCommand extends AbstractHandler implements
		IElementUpdater {

	@Override
	public Object execute(final ExecutionEvent event)
			throws ExecutionException {

		try {
			// ParametermanagerEditor
			final ParametermanagerEditor editor = (ParametermanagerEditor) RCPTools
					.getActiveEditor();
			final List<PMParameterSetContentTO> sel = editor
					.getSelectedTabItem().getSelected();

			// Each wizard waits until it is closed before the next one opens, so three selected
			// sets mean three dialogs in sequence.
			if (ParamPreferenceConstants.useAskPackage()) {
				// update for each selected ParameterSet
				for (final PMParameterSetContentTO paramSet : sel) {
					CopyParameterSetWizard operationWizard = new CopyParameterSetWizard(
							paramSet);
					BasePMWizardCommand.openWizard(event, operationWizard);
				}
				return null;
			}

			PackageTO destPackage = null;
			final PackageTO parentPckg = editor.getEditorInputParentPackage();
			// With the sub-package preference, the preference helper derives the destination from
			// the editor input's parent package; otherwise copies go into that parent package
			// itself.
			if (ParamPreferenceConstants.useSubPackage()) {
				destPackage = ParamPreferenceConstants
						.getDestinationPackageIfUseSubPkgInPreference(parentPckg);
			} else {
				destPackage = parentPckg;
			}

			for (final PMParameterSetContentTO ps : sel) {

				// Deep copy is considered only when the set has a parent parameter set in the
				// linked element; otherwise deepCopy stays false.
				boolean deepCopy = false;
				if (DataAccessor.hasParentParameterSet(editor.getLinkedElement(), ps)) {
					// useAskPackage() already returned false at the check above, so this branch is
					// reached only if the preference changes between the two calls.
					if (ParamPreferenceConstants.useAskPackage()) {
						deepCopy = MessageDialog
								.openQuestion(
										RCPTools.getActiveWindow().getShell(),
										"Copy a ParameterSet",
										"There is more than one parent ParameterSet available.\r\n"
												+ "Do you want to copy all those inheritance relations?");
					} else {
						deepCopy = ParamPreferenceConstants.getDeepCopy();
					}
				}

				// The editor computes the copy's name from the source set's name.
				final NameTO nextFreeParSetName = editor.getNextFreeName(DataAccessor
						.getNameTO(ps));
				FullnameTO fullname = null;
				// Both values are filled only when the sub-package preference is on; with it off
				// they reach the context as null.
				final String parentPkgIdForChildPackage = ParamPreferenceConstants
						.useSubPackage() ? parentPckg.getId() : null;
				String childPackageName = ParamPreferenceConstants
						.useSubPackage() ? destPackage.getName()
						.getDisplayText() : null;

				// A PackageBrowserTO already carries its full name; any other package type is
				// looked up on the server by id, and the result is cast to PackageBrowserTO.
				if (destPackage instanceof PackageBrowserTO) {
					childPackageName = childPackageName == null ? null
							: destPackage.getName().getDisplayText();
					fullname = ((PackageBrowserTO) destPackage).getFullname();
				} else {
					final PackageBrowserTO found = (PackageBrowserTO) ExamServerRepo.INSTANCE.srv().modeler().findById(destPackage.getId());
					fullname = found.getFullname();
				}

				final CopyContext ctx = new CopyContext();
				ctx.setChildPackage(childPackageName);
				ctx.setDeepCopy(deepCopy);
				ctx.setDestinationPackageFullname(NameUtil.copy(fullname));
				ctx.setNextFreeName(nextFreeParSetName);
				ctx.setParentPkgIdForChildPackage(parentPkgIdForChildPackage);
				ctx.setToCopy(ps);

				// Each selected set is copied with its own context, through one editor call per
				// set.
				editor.copy(ctx);

			}
		} catch (final Exception e) {
			// Errors are logged and not rethrown, so a failure on one set skips the remaining sets
			// while the command still returns normally.
			Log.logger(this).error(e);
		}
		return null;
	}

	/**
	 * The label and tooltip are constant and do not use the parameters map.
	 */
	@SuppressWarnings("rawtypes")
	public void updateElement(final UIElement element, final Map parameters) {
		// label
		element.setText("Duplicate selected ParameterSet(s)");
		element.setTooltip("Duplicate selected ParameterSet(s)");
	}
}
