/*
 * Holds two values of independent types in public final fields.
 */
package de.vw.exam.shared.common.util.datatypes;

/** Two values. */
public class Pair<T1, T2> {

    public final T1 t1;

    public final T2 t2;

    public Pair(T1 t1, T2 t2) {
        this.t1 = t1;
        this.t2 = t2;
    }
}
