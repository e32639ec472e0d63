/*
 * Configures the parameter manager browser through the hooks of AbstractBrowserView. It hides a
 * fixed set of contributors, limits the shown element kinds to the seven listed in createFilter,
 * and names the view, context and command ids for the filter toggle and editor linking.
 * ParameterSetHierarchyView compares the view id returned here with the id of each part whose
 * selection it receives, so both must change together.
 */
package de.vw.exam.client.design.param.view.browser;

import de.vw.exam.client.common.browser.AbstractBrowserView;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.util.List;
import java.util.Set;

public class ParametermanagerBrowser extends AbstractBrowserView {

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getOmittedContributors() {
        // Entries are added to the list the superclass returns, so the contributors the superclass
        // omits stay omitted too.
        List<String> omittedContributors = super.getOmittedContributors();
        omittedContributors.add("de.vw.exam.client.execution.testrunner");
        omittedContributors.add("de.vw.exam.client.report.manager");
        omittedContributors.add("de.vw.exam.client.tfs.tagger");
        omittedContributors.add("de.vw.exam.client.design.composer");
        omittedContributors.add("de.vw.exam.client.requirements.doors");
        omittedContributors.add("de.vw.exam.client.design.emapping");
        omittedContributors.add("de.vw.exam.client.design.vmapping");
        omittedContributors.add("de.vw.exam.client.design.modeler");
        omittedContributors.add("de.vw.exam.client.design.sysconfig");
        return omittedContributors;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Set<ElementKind> createFilter() {
        // The seven kinds passed here make up the filter set of element kinds the browser shows.
        return ElementKindUtil.getShownTypesTO(ElementKind.PARAMETER_SET,
                ElementKind.LEGACY_TEST_CASE,
                ElementKind.LEGACY_ADMIN_CASE,
                ElementKind.TEST_SEQUENCE,
                ElementKind.TEST_ACTIVITY,
                ElementKind.PARAMETER_CLASS,
                ElementKind.PARAMETER);
    }

    @Override
    protected String getViewId() {
        // ParameterSetHierarchyView.selectionChanged checks for this same id before it reacts to a
        // selection.
        return "view.param.parametermanagerbrowser.nonRestricted";
    }

    @Override
    protected String getToggleFilterCommandID() {
        return "command.param.toggleFilterInParameterManagerBrowserView.nonRestricted";
    }

    @Override
    protected String getLinkWithEditorCommandId() {
        return "command.param.linkEditorWithParameterManagerBrowser.nonRestricted";
    }

    @Override
    protected String getContextId() {
        return "de.vw.exam.client.design.param.parametermanagerbrowser.context";
    }
}
