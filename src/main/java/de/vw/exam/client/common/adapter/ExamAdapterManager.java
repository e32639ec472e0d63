package de.vw.exam.client.common.adapter;

import org.eclipse.core.runtime.Adapters;

/** Adapts the client's objects through the platform's adapter manager. */
public final class ExamAdapterManager {

    private ExamAdapterManager() {
    }

    /** The adapter of the object to the type, loading the plug-in that declares it if need be; or null. */
    public static <T> T getAdapter(Object adaptable, Class<T> type) {
        // A null adaptable gives null without reaching Adapters.adapt.
        return adaptable == null ? null : Adapters.adapt(adaptable, type, true);
    }
}
