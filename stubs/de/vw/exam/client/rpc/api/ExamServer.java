// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.shared.ws1.types.FunctionalRight;

/** The test-design server of one session, with its services. */
public class ExamServer {

    private final ParamService param = new ParamService();

    private final ModelerService modeler = new ModelerService();

    private final SoftlockService softlock = new SoftlockService();

    private final PropertiesService properties = new PropertiesService();

    public boolean isConnected() {
        return true;
    }

    /** True when the session holds the right. */
    public boolean hasFunctionalRight(FunctionalRight right) {
        throw new UnsupportedOperationException();
    }

    public ParamService param() {
        return param;
    }

    public ModelerService modeler() {
        return modeler;
    }

    public SoftlockService softlock() {
        return softlock;
    }

    public PropertiesService properties() {
        return properties;
    }
}
