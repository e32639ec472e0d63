/*
 * Feeds a JFace tree viewer from an array whose first element is an IHierarchyRoot. That root is
 * the single top node and its child list forms the next level. PMRelatedParameterSetTO nodes
 * expand further into their related parameter sets, and any other object is a leaf. No state is
 * kept, so dispose and inputChanged do nothing.
 */
package de.vw.exam.client.design.param.view.hierarchy;

import de.vw.exam.shared.ws1.parameter.PMRelatedParameterSetTO;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ParameterSetHierarchyContentProvider implements ITreeContentProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.
	 * jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java
	 * .lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof IHierarchyRoot[]) {
			// Only the first root of the array is shown, and the array must not be empty.
			return new Object[]{((IHierarchyRoot[]) inputElement)[0]};
		}
		return new Object[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.
	 * Object)
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IHierarchyRoot) {
			// The children list must not be null, because it is converted without a check.
			return ((IHierarchyRoot) parentElement).getChildren().toArray(new Object[0]);
		} else if (parentElement instanceof PMRelatedParameterSetTO) {
			return ((PMRelatedParameterSetTO) parentElement).getRelatedParameterSets().toArray(new Object[0]);
		} else {
			return new Object[0];
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object
	 * )
	 */
	public Object getParent(Object element) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.
	 * Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IHierarchyRoot) {
			// Matches getChildren, so a node shows as expandable only when its list is non-empty.
			if(((IHierarchyRoot) element).getChildren().size() > 0){
				return true;
			}
			return false;
		} else if (element instanceof PMRelatedParameterSetTO) {
			if(((PMRelatedParameterSetTO) element).getRelatedParameterSets().size() > 0){
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

}
