// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMRelatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;
import de.vw.exam.shared.ws1.parameter.ToolboxParameterGroupTO;

import java.rmi.RemoteException;
import java.util.List;

/** The parameter services: parameter sets, their managed elements and parameter tables. */
public class ParamService {

    /**
     * A parameter set or test flow with its parameter sets (the set itself, or the sets that
     * parameterize the flow): a context whose resident is a PMParameterManagedElementCTO (its
     * context set) and whose pool holds the PM containers and parameters the sets use.
     */
    public RefContextTO loadParameterManagedElement(String id) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** Saves the sets: values, new names, created and copied sets, deletions; gives the elements changed. */
    public List<ModelElementTO> saveParameterManagerElement(PMParameterManagedElementCTO cto, List<ModelElementTO> pool)
            throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** One parameter set, as {@link #loadParameterManagedElement} gives it for a set. */
    public RefContextTO loadParameterSetElement(String id) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** Saves one parameter set; gives its locking state after the save. */
    public LockedObjectTO saveParameterSetElement(PMParameterManagedElementCTO cto, List<ModelElementTO> pool)
            throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    public List<PMParameterTO> getParameters(List<String> ids) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** For each id a context as {@link #loadParameterSetElement} gives it. */
    public List<RefContextTO> getParameterSet(List<String> ids) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The sets derived from the set (or parameterizing the flow), each with its own derived sets. */
    public List<PMRelatedParameterSetTO> getChildParameterSets(String id) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The base sets of the set, each with its own base sets. */
    public List<PMRelatedParameterSetTO> getParentParameterSets(String id) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The test flows the set parameterizes. */
    public List<BrowserElementTO> getParameterizedTestFlows(String id) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The PM containers and parameters the root's sets lack: a context whose pool holds them. */
    public RefContextTO completeParameterSet(String rootId) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** For each id a context whose resident is the PTParameterTableCTO (with its default variant). */
    public List<RefContextTO> loadParameterTable(List<String> ids) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    public List<LockedObjectTO> saveParameterTable(List<PTParameterTableCTO> ctos) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The parameter groups for the toolbox of the table editor, with their parameters. */
    public List<ToolboxParameterGroupTO> getParametersForTableToolbox(String tableId) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The parameters the test flow needs that the given ones lack, in their groups. */
    public List<PTParameterContainerTO> getMissingParameters(String id, List<String> parameterIds)
            throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /**
     * The table groups for the ids of parameter groups (with all their parameters) and of
     * parameters (in their group, with the parameters given).
     */
    public List<PTParameterContainerTO> getParameterContainer(List<String> ids) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }
}
