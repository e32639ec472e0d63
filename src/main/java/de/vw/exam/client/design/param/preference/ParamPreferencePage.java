/*
 * Builds the preference page for duplicating and grouping ParameterSets as three bordered groups:
 * where duplicates go (radio choice plus sub-package name), whether copying also takes relations
 * to parent ParameterSets, and whether to group by package. Each field editor is bound to a key
 * from ParamPreferenceConstants on the plugin's own store, so FieldEditorPreferencePage loads and
 * saves the values shown here. The help hookup at the end of createFieldEditors uses the workbench
 * that init stores, so init has to run before the controls are built.
 */
package de.vw.exam.client.design.param.preference;

import de.vw.exam.client.design.param.internal.ParamPlugin;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for duplicating and grouping ParameterSets.
 */
public class ParamPreferencePage
    extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage {

  /**
   * Group that holds the radio choice and the sub-package name; it is created in
   * createFieldEditors.
   */
  private Group packageSelect = null;

  private Group deepcopy = null;

  private Group groupByPkg = null;

  /**
   * Constructor
   */
  public ParamPreferencePage() {
    // GRID lays the field editors out on a grid.
    super(GRID);
    // The page edits the same store that ParamPreferenceConstants reads and
    // ParamPreferenceInitializer fills with defaults, so a saved choice reaches the getters.
    setPreferenceStore(ParamPlugin.getDefault().getPreferenceStore());
  }

  @Override
  protected void createFieldEditors() {
    Composite parent = getFieldEditorParent();
    parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    parent.setLayout(new GridLayout());

    packageSelect = new Group(parent, SWT.SHADOW_ETCHED_IN);
    packageSelect.setText("Destination package for duplicated ParameterSets");
    packageSelect.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
    // The radio editor uses one column and stores the second entry of each pair, for example
    // "subparent" for "Subpackage of parent package", which useSubPackage compares against.
    addField(new RadioGroupFieldEditor(ParamPreferenceConstants.PREF_PACKAGE_RADIO, "Create duplicated ParameterSet in:", 1,
        new String[][] { { "Parent package", ParamPreferenceConstants.RADIO_VALUE_PARENT_PACKAGE },
            { "Subpackage of parent package", ParamPreferenceConstants.RADIO_VALUE_SUB_PACKAGE },
            { "Ask always", ParamPreferenceConstants.RADIO_VALUE_ASK_PACKAGE } },
        packageSelect));

    // Its text is the name that getDestinationPackageIfUseSubPkgInPreference looks for, or
    // creates, under the parent package.
    final StringFieldEditor edSubPckg = new StringFieldEditor(ParamPreferenceConstants.PREF_PACKAGE_FIELD, "Subpackage name:", packageSelect);
    addField(edSubPckg);
    // Gives the group 5-pixel margins on every side; createLayout leaves numColumns at
    // GridLayout's default of one.
    packageSelect.setLayout(createLayout(5, 5, 5, 5));

    deepcopy = new Group(parent, SWT.NONE);
    deepcopy.setText("When copying ParameterSets");
    deepcopy.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
    // A ticked box stores true under PREF_DEEP_COPY, which getDeepCopy returns.
    addField(new BooleanFieldEditor(ParamPreferenceConstants.PREF_DEEP_COPY, "Also copy relations to parent ParameterSets", deepcopy));
    deepcopy.setLayout(createLayout(5, 5, 5, 5));

    groupByPkg = new Group(parent, SWT.NONE);
    groupByPkg.setText("Group ParameterSets");
    groupByPkg.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
    // Bound to GROUP_BY_PACKAGE, which getGroupByPackage reads.
    addField(new BooleanFieldEditor(ParamPreferenceConstants.GROUP_BY_PACKAGE, "Group ParameterSets by packages", groupByPkg));
    groupByPkg.setLayout(createLayout(5, 5, 5, 5));

    // HELP
    RCPTools.setExamHelp(workbench, getControl(), this);
  }

  /**
   * Builds a GridLayout from the four margins in pixels; the three groups on this page pass 5 for
   * each.
   */
  private static GridLayout createLayout(int top, int bottom, int left, int right) {
    GridLayout layout = new GridLayout();
    layout.marginTop = top;
    layout.marginBottom = bottom;
    layout.marginLeft = left;
    layout.marginRight = right;
    return layout;
  }

  /**
   * Null until init runs; createFieldEditors passes it on for the help hookup.
   */
  private IWorkbench workbench;

  @Override
  public void init(IWorkbench workbench) {
    this.workbench = workbench;
  }

}
