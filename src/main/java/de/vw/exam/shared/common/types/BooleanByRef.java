package de.vw.exam.shared.common.types;

/** A boolean that a method can set for its caller. */
public class BooleanByRef {

    private boolean value;

    public BooleanByRef(boolean value) {
        this.value = value;
    }

    /**
     * Not synchronized, so share it across threads only under outside locking.
     */
    public void set(boolean value) {
        this.value = value;
    }

    public boolean toBoolean() {
        return value;
    }
}
