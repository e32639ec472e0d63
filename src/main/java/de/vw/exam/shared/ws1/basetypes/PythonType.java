package de.vw.exam.shared.ws1.basetypes;

/** The Python type of a parameter, which decides how its values are edited. */
public enum PythonType {
    ANY("Any"),
    BOOL("Bool"),
    INT("Int"),
    FLOAT("Float"),
    STR("Str"),
    ENUM("Enum"),
    RANGE("Range"),
    MULTI_ENUM("MultiEnum");

    private final String name;

    PythonType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The type of that name, or null. */
    public static PythonType getByName(String name) {
        // The match is on the display name and is case-sensitive: "Int" gives INT, while "INT" and
        // null give null.
        for (PythonType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
