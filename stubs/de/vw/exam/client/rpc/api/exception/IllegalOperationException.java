// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api.exception;

/** A request that the rules of the model forbid. */
public class IllegalOperationException extends ExamException {

    private static final long serialVersionUID = 1L;

    public IllegalOperationException(String message) {
        super(message);
    }
}
