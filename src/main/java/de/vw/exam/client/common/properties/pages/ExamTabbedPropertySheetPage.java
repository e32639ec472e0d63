package de.vw.exam.client.common.properties.pages;

import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The Properties view page of the client's views and editors: the tabs and sections declared for
 * the contributor's id (the browsers' contributor is {@code de.vw.exam.client.properties.browsercontribution}).
 */
public class ExamTabbedPropertySheetPage extends TabbedPropertySheetPage {

    /**
     * The contributor's id selects the tabs and sections. This class adds nothing to the base
     * page.
     */
    public ExamTabbedPropertySheetPage(ITabbedPropertySheetPageContributor contributor) {
        super(contributor);
    }
}
