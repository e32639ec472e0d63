// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api.exception;

/** A request the test-design server refused or could not carry out. */
public class ExamException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExamException(String message) {
        super(message);
    }
}
