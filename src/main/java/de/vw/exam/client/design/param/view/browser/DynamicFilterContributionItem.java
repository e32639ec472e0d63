/*
 * Supplies the shared filter contribution item with the command id of the non-restricted parameter
 * manager browser filter.
 */
package de.vw.exam.client.design.param.view.browser;

import de.vw.exam.client.common.browser.filter.AbstractFilterContributionItem;

public class DynamicFilterContributionItem extends AbstractFilterContributionItem {

    @Override
    protected String getCommandId() {
        return "command.param.parameterManagerBrowserViewFilter.nonRestricted";
    }

}
