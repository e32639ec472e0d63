package de.vw.exam.client.common.core.constraints;

/** The result of a check of the client: consistent, or not with a description of what is wrong. */
public class ResultModel {

    /** The result of a check that found nothing wrong. */
    public static final ResultModel CONSISTENT = new ResultModel(true, null);

    /**
     * Both fields are final, so the shared CONSISTENT instance cannot change.
     */
    private final boolean consistent;

    private final String description;

    /**
     * The checks give a message with every inconsistent result; CONSISTENT has none.
     */
    public ResultModel(boolean consistent, String description) {
        this.consistent = consistent;
        this.description = description;
    }

    public boolean isConsistent() {
        return consistent;
    }

    /** What is wrong; null for a consistent result. */
    public String getDescription() {
        return description;
    }
}
