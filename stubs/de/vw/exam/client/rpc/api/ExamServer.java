// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.shared.ws1.types.FunctionalRight;

/**
 * The test-design server of one session, with its services. The stand-in answers in-process from
 * its own model, which it reads from the seed model at the start.
 */
public class ExamServer {

    private final Model model = new Model();

    private final TOs tos = new TOs(model);

    private final ParamService param = new ParamService(model, tos);

    private final ModelerService modeler = new ModelerService(model, tos);

    private final SoftlockService softlock = new SoftlockService(model, tos);

    private final PropertiesService properties = new PropertiesService(model, tos);

    public boolean isConnected() {
        return true;
    }

    /** True when the session holds the right: the seed model grants the session's rights. */
    public boolean hasFunctionalRight(FunctionalRight right) {
        return model.rights.contains(right);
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
