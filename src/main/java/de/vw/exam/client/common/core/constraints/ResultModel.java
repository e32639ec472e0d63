package de.vw.exam.client.common.core.constraints;

/** The outcome of a check: consistent, or not with a description of why. */
public class ResultModel {

    public static final ResultModel OK = new ResultModel(true, null);

    private final boolean consistent;

    private final String description;

    public ResultModel(boolean consistent, String description) {
        this.consistent = consistent;
        this.description = description;
    }

    public boolean isConsistent() {
        return consistent;
    }

    public String getDescription() {
        return description;
    }
}
