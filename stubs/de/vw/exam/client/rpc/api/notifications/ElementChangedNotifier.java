// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the listeners of the client about changed model elements. */
public final class ElementChangedNotifier {

    private static final List<IElementChangedListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ElementChangedNotifier() {
    }

    public static void addElementChangedListener(IElementChangedListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeElementChangedListener(IElementChangedListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyElementModified(ModelElementTO element) {
        for (IElementChangedListener listener : LISTENERS) {
            listener.elementModified(element);
        }
    }

    public static void notifyElementContentsModified(ModelElementTO element) {
        for (IElementChangedListener listener : LISTENERS) {
            listener.elementContentsModified(element);
        }
    }
}
