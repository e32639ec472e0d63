// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.Model.Element;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Soft locks on elements: an element locked by one session is read-only for the others. */
public class SoftlockService {

    /** How long a lock of this session lasts. */
    private static final long LOCK_MILLIS = 60 * 60 * 1000L;

    private final Model model;

    private final TOs tos;

    SoftlockService(Model model, TOs tos) {
        this.model = model;
        this.tos = tos;
    }

    /** The locking state of the element: the other sessions holding a lock, and until when this session does. */
    public LockedObjectTO isLocked(ModelElementTO element) throws ExamException, RemoteException {
        return tos.lockState(model.get(element.getId()));
    }

    /** Locks the elements for this session where no other session holds a lock; gives their locking states. */
    public List<LockedObjectTO> lock(List<? extends ModelElementTO> elements) throws ExamException, RemoteException {
        List<LockedObjectTO> states = new ArrayList<>();
        for (ModelElementTO to : elements) {
            Element element = model.get(to.getId());
            if (element.lockedBy == null) {
                element.lockedUntil = new Date(System.currentTimeMillis() + LOCK_MILLIS);
            }
            states.add(tos.lockState(element));
        }
        return states;
    }

    /** Releases this session's lock on the element. */
    public void unlock(ModelElementTO element) throws ExamException, RemoteException {
        model.get(element.getId()).lockedUntil = null;
    }
}
