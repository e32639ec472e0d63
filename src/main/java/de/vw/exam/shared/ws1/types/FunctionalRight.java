package de.vw.exam.shared.ws1.types;

/** The rights a session may hold to use a function of the client. */
public enum FunctionalRight {
    /**
     * Reordering the constants changes ordinal() and the order of values().
     */
    CREATE_PARAMETER,
    OPEN_PARAMETER_SET_IN_PARAMETER_MANAGER_EDITOR,
    OPEN_PARAMETER_SET_IN_PARAMETER_SET_EDITOR,
    OPEN_PARAMETER_TABLE
}
