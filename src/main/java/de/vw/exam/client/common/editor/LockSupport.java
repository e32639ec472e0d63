package de.vw.exam.client.common.editor;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The soft locks an editor holds. Writable elements are locked for this session; the others only
 * learn who locks them. Each element then carries its locking state (writable, the sessions that
 * lock it, until when this session does). The locks are released one by one or all when the
 * editor closes.
 */
public class LockSupport {

    /**
     * The elements this session holds a lock on, keyed by id. releaseAll unlocks them in the order
     * they were locked.
     */
    private final Map<String, ModelElementTO> held = new LinkedHashMap<>();

    public void addObjectToLock(LockedObjectTO element) {
        addObjectToLock(Collections.singletonList(element));
    }

    public void addObjectToLock(List<? extends LockedObjectTO> elements) {
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        // With no server or an empty list, no call is made and no state changes.
        if (server == null || elements.isEmpty()) {
            return;
        }
        List<LockedObjectTO> toLock = new ArrayList<>();
        try {
            for (LockedObjectTO element : elements) {
                if (element.isWritable()) {
                    toLock.add(element);
                } else {
                    // Elements that are not writable are never locked. They only learn who locks
                    // them.
                    AbstractExamEditor.updateLockingStatus(element, server.softlock().isLocked(element));
                }
            }
            if (toLock.isEmpty()) {
                return;
            }
            // One call locks all writable elements. The answers are matched back by id, not by
            // position.
            List<LockedObjectTO> states = server.softlock().lock(toLock);
            for (LockedObjectTO element : toLock) {
                for (LockedObjectTO state : states) {
                    if (element.getId().equals(state.getId())) {
                        AbstractExamEditor.updateLockingStatus(element, state);
                    }
                }
                // Only a granted lock (a non-null "until") is kept and later released.
                if (element.getLockedByThisSessionUntil() != null) {
                    held.put(element.getId(), element);
                }
            }
        } catch (Exception e) {
            // On an error, elements handled before it keep their new state and the rest keep their
            // old one.
            Log.logger(this).error("Could not lock " + elements.size() + " element(s)", e);
        }
    }

    /** Releases this session's lock on the element, when it holds one. */
    public void releaseLock(ModelElementTO element) {
        // Removed before unlocking, so a failed unlock is not tried again by releaseAll.
        if (held.remove(element.getId()) == null) {
            return;
        }
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        try {
            if (server != null) {
                server.softlock().unlock(element);
            }
            if (element instanceof LockedObjectTO) {
                ((LockedObjectTO) element).setLockedByThisSessionUntil(null);
            }
        } catch (Exception e) {
            Log.logger(this).error("Could not unlock " + element.getId(), e);
        }
    }

    public void releaseAll() {
        // Iterates over a copy because releaseLock removes from held.
        for (ModelElementTO element : new ArrayList<>(held.values())) {
            releaseLock(element);
        }
    }

}
