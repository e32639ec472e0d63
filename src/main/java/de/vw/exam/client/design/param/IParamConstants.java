/*
 * Holds string identifiers for the parameter UI: two context ids, for the parameter manager
 * browser and the parameter set hierarchy view, plus four command ids.
 */
package de.vw.exam.client.design.param;

public interface IParamConstants {

    public static final String PARAMETERMANAGER_BROWSER_CONTEXT = "de.vw.exam.client.design.param.parametermanagerbrowser.context";
    public static final String HIERARCHY_VIEW_CONTEXT = "de.vw.exam.client.design.param.parametersethierarchy.context";
    // Commands
    public static final String TOGGLE_FILTER_IN_PARAMETERMANAGER_BROWSER_COMMAND_ID = "command.param.toggleFilterInParameterManagerBrowserView.nonRestricted";
    public static final String LINK_EDITOR_WITH_PARAMETERMANAGER_BROWSER_COMMAND_ID = "command.param.linkEditorWithParameterManagerBrowser.nonRestricted";
    public static final String PARAMETERMANAGER_BROWSER_VIEW_FILTER = "command.param.parameterManagerBrowserViewFilter.nonRestricted";
    public static final String SWITCH_VIEW_TYPE_IN_PARAMETERSETHIERARCHY_VIEW_COMMAND_ID = "command.param.switchViewTypeInParameterSetHierarchyView.nonRestricted";
}
