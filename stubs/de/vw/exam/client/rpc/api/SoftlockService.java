// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;
import java.util.List;

/** Soft locks on elements: an element locked by one session is read-only for the others. */
public class SoftlockService {

    /** The locking state of the element: who holds a lock, and until when this session does. */
    public LockedObjectTO isLocked(ModelElementTO element) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** Locks the elements for this session where no other session holds a lock; gives their locking states. */
    public List<LockedObjectTO> lock(List<? extends ModelElementTO> elements) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** Releases this session's lock on the element. */
    public void unlock(ModelElementTO element) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }
}
