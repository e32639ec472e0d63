/*
 * Checks the browser label provider's image, text and tooltip for parameter sets, mainly when the
 * lock image is shown. connect creates the SWT display first, then connects to the server and
 * registers the common adapter factory for model elements. The tests expect the lock image for a
 * seed set locked by another session and for a set marked not writable, but not for a set this
 * session locked. The read-only case is checked with the server disconnected and reconnects in
 * finally, so later tests keep a live server.
 */
package de.vw.exam.client.design.param.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.vw.exam.client.common.adapter.ExamAdapterFactory;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.ParameterSetBrowserTO;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The browser's labels: the lock icon of sets that another session locked or that are read-only. */
class PMBrowserTreeLabelProviderTest {

    private static ExamServer server;

    /**
     * JUnit's default per-method lifecycle gives each test a fresh provider.
     */
    private final PMBrowserTreeLabelProvider provider = new PMBrowserTreeLabelProvider();

    @BeforeAll
    static void connect() {
        // SWT images need a display, so one is created before any ImageHelper lookup.
        Display.getDefault();
        server = ExamServerRepo.INSTANCE.connect();
        AdapterManager.getDefault().registerAdapters(new ExamAdapterFactory(), ModelElementTO.class);
    }

    private static ParameterSetBrowserTO set(String fullname) throws Exception {
        return (ParameterSetBrowserTO) server.modeler().findByFullname(fullname);
    }

    @Test
    void aSetLockedByAnotherSessionShowsTheLock() throws Exception {
        // assertSame compares image identity, so the provider must return the very Image instance
        // that ImageHelper hands out.
        assertSame(ImageHelper.getImage(ImageConstants.LOCKED), provider.getImage(set("Demo.sets.WinterDrive")));
    }

    @Test
    void aFreeSetShowsItsKindAndAReadOnlyOneTheLockWithoutAsking() throws Exception {
        ParameterSetBrowserTO city = set("Demo.sets.CityDrive");
        assertSame(ImageHelper.getImage(ImageConstants.PARAMETER_SET), provider.getImage(city));
        // The label text is the simple name, while the tooltip is the full name.
        assertEquals("CityDrive", provider.getText(city));
        assertEquals("Demo.sets.CityDrive", provider.getToolTipText(city));

        // With the connection dropped, the lock image can only follow from the writable flag on
        // the object itself.
        city.setWritable(false);
        ExamServerRepo.INSTANCE.disconnect();
        try {
            assertSame(ImageHelper.getImage(ImageConstants.LOCKED), provider.getImage(city));
        } finally {
            // Reassigns the static server so the other tests keep a live connection even if the
            // assertion fails.
            server = ExamServerRepo.INSTANCE.connect();
        }
    }

    @Test
    void aLockOfThisSessionIsNoLock() throws Exception {
        ParameterSetBrowserTO city = set("Demo.sets.CityDrive");
        // A lock taken by this session must not show the lock image.
        server.softlock().lock(java.util.List.of(city));
        assertNotSame(ImageHelper.getImage(ImageConstants.LOCKED), provider.getImage(city));
    }
}
