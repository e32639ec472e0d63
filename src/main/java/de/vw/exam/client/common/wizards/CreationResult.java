/*
 * Holds what a new-element wizard created, returned by createNewObject and read back through
 * getCreationResult.
 */
package de.vw.exam.client.common.wizards;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

/** What a new-element wizard created, and the container it created it in. */
public class CreationResult {

    /**
     * performFinish selects this element in the model browser when it is non-null.
     */
    private BrowserElementTO createdElement;

    /**
     * For AbstractEXAMNewSimpleWizard, the package chosen on its starting page.
     */
    private ModelElementTO container;

    public BrowserElementTO getCreatedElement() {
        return createdElement;
    }

    public void setCreatedElement(BrowserElementTO createdElement) {
        this.createdElement = createdElement;
    }

    public ModelElementTO getContainer() {
        return container;
    }

    public void setContainer(ModelElementTO container) {
        this.container = container;
    }
}
