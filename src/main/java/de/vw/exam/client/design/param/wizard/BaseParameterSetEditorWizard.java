/*
 * Base for the parameter set editor wizards: subclasses put their work in doPerformFinish, and
 * performFinish turns any exception from it into a logged error.
 */
package de.vw.exam.client.design.param.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.common.wizards.CreationResult;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;

import java.rmi.RemoteException;

public abstract class BaseParameterSetEditorWizard extends AbstractEXAMNewResourceWizard {

    public boolean performFinish() {

        try {
            doPerformFinish();
            return true;

        } catch (Exception e) {
            // Any exception, checked or not, is logged, and the method returns false, which keeps
            // the wizard open instead of closing it.
            Log.logger(this).error(e);
            return false;
        }
    }

    protected abstract void doPerformFinish() throws ExamException, RemoteException;

    @Override
    protected CreationResult createNewObject() throws RemoteException, ExamException {
        // not used here
        return null;
    }
}
