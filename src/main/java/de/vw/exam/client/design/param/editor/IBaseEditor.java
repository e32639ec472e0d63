package de.vw.exam.client.design.param.editor;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.jface.viewers.Viewer;

/**
 * Methods being supported by all base editor instances.<br>
 * Base editor is any exam-based editor implemented for changing parameter related information.
 */
public interface IBaseEditor {

	/**
	 * Hooks a browser context menu on every viewer in the editor
	 * 
	 * @param viewer
	 *            the viewer which the menu is to bind to
	 */
	void hookContextMenu(Viewer viewer);

	/**
	 * Returns if the adapted to {@link ModelElementTO} from {@link #getLinkedElement()} contained by the editor tree of listed elements are locked
	 * and in this case can not be edited not moved or deleted.
	 * 
	 * @return Returns <code>true</code> if enabled for writing this {@link ModelElementTO}, <code>false</code> otherwise (could be readable)
	 */
	boolean isWritable();

	/**
	 * @return the linked {@link ModelElementTO} instance of the parametermanager editor
	 */
	ModelElementTO getLinkedElement();

	/**
	 * Adds an artifact to the local pool which as an projection on the object of the serverside anyeditor instance. If the given instance already
	 * exists the instance it is returned directly (no duplicates in the set)
	 * 
	 * @param <S>
	 *            The concrete type
	 * @param item
	 *            The instance to synchronize
	 **/
	<S extends ModelElementTO> S addToReferencePool(S item);
}
