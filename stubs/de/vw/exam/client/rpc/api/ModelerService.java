// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

/** The model's elements, as browser TOs. */
public class ModelerService {

    /** The projects: the root packages (kind PROJECT). */
    public List<BrowserElementTO> getProjects() throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    public BrowserElementTO findById(String id) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The element with the full name, e.g. "Demo.vehicle.Engine"; null when none has it. */
    public BrowserElementTO findByFullname(String fullname) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The element that holds the element (its package, or its class or group); null for a project. */
    public BrowserElementTO getParent(String id) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The children of a package, class or group that are of one of the kinds, in the model's order. */
    public List<BrowserElementTO> getChildren(ModelElementTO parent, Set<ElementKind> kinds)
            throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** Creates the element and gives it; it can be found and listed at once. */
    public BrowserElementTO createElement(CreateElementTO create) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }
}
