// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;

/**
 * The client's connection to the test-design server. The client connects on first use: the
 * stand-in server then loads its seed model.
 */
public enum ExamServerRepo {
    INSTANCE;

    private ExamServer server;

    private boolean disconnected;

    /** The connected server, or null when not connected. */
    public synchronized ExamServer get() {
        if (server == null && !disconnected) {
            server = new ExamServer();
        }
        return server;
    }

    /** As {@link #get()}; never fails. */
    public ExamServer getSafe() {
        try {
            return get();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The connected server; fails when not connected. */
    public ExamServer srv() throws ExamException {
        ExamServer connected = get();
        if (connected == null || !connected.isConnected()) {
            throw new ExamException("Not connected to the test-design server");
        }
        return connected;
    }

    /** Connects anew: the server starts again from its seed model. */
    public synchronized ExamServer connect() {
        disconnected = false;
        server = new ExamServer();
        return server;
    }

    public synchronized void disconnect() {
        disconnected = true;
        server = null;
    }
}
