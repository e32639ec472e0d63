/*
 * Supplies browser tree images. Parameter sets that are not writable, or that are soft-locked on
 * the server, show a lock icon; everything else gets the default image.
 */
package de.vw.exam.client.design.param.provider;

import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.browser.ParameterSetBrowserTO;

import org.eclipse.swt.graphics.Image;

public class PMBrowserTreeLabelProvider extends BrowserWorkbenchAdapterLabelProvider {

	@Override
	public Image getImage(Object element) {
		
		if (element instanceof ParameterSetBrowserTO) {
			if (!((ParameterSetBrowserTO) element).isWritable())
				return ImageHelper.getImage(ImageConstants.LOCKED);

			// may be locked?
			try {
				// Asks the server on every image request. A lock counts only when a non-empty
				// lockedBy is present, and any exception falls through to the default image.
				LockedObjectTO locked = ExamServerRepo.INSTANCE.srv().softlock().isLocked((ParameterSetBrowserTO) element);
				if (locked!=null && locked.getLockedBy()!=null && !locked.getLockedBy().isEmpty()) {
					return ImageHelper.getImage(ImageConstants.LOCKED);
				}
			} catch (Exception e1) {
			}
		}

		return super.getImage(element);
	}
}
