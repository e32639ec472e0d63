// Stand-in for the test-design server: its client API, answered in-process (see README).
package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.properties.ParameterDetailsPropertiesTO;

import java.rmi.RemoteException;

/** What the Properties view shows of an element. */
public class PropertiesService {

    /**
     * The relations of the element: a context whose resident is a RelationPropertiesCTO. Outgoing
     * inheritance relations lead to an element's bases (base classes, sets, tables), incoming ones
     * from the elements derived from it; a set's outgoing parameterization relation leads to the
     * test flows it parameterizes.
     */
    public RefContextTO loadRelations(ModelElementTO element) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }

    /** The Python type, the literals and the default value of a parameter. */
    public ParameterDetailsPropertiesTO loadParameterDetails(ModelElementTO parameter) throws ExamException, RemoteException {
        throw new UnsupportedOperationException();
    }
}
