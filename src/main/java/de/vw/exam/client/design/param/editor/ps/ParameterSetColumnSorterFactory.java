/*
 * Builds tree column sorters for the parameter set editor. createNameSorter orders container
 * instances case-insensitively by the display names of the containers they refer to, which are
 * looked up in the context of the editor's linked element.
 */
package de.vw.exam.client.design.param.editor.ps;

import de.vw.exam.client.common.ui.viewer.TreeColumnSorter;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TreeColumn;

public class ParameterSetColumnSorterFactory {

	private ParameterSetColumnSorterFactory() {
		//Utility class
	}

	public static TreeColumnSorter createNameSorter(final IParameterSetEditor editor,
			TreeViewer treeViewer, TreeColumn treeColumn) {
		return new TreeColumnSorter(treeViewer, treeColumn) {
			@Override
			protected int doCompare(Viewer viewer, Object e1, Object e2) {
				if (e1 instanceof PMParameterContainerInstanceTO && e2 instanceof PMParameterContainerInstanceTO) {
					final PMParameterContainerInstanceTO te1 = (PMParameterContainerInstanceTO) e1;
					final PMParameterContainerInstanceTO te2 = (PMParameterContainerInstanceTO) e2;

					final ModelElementTO pc1 = editor.getLinkedElement().getContext().get(te1.getParameterContainerId());
					final ModelElementTO pc2 = editor.getLinkedElement().getContext().get(te2.getParameterContainerId());

					// Example: "alpha" against "Beta" compares negative, so alpha sorts first
					// whatever the case.
					return pc1.getName().getDisplayText().compareToIgnoreCase(pc2.getName().getDisplayText());
				}
				// Pairs that are not both container instances, such as parameter values, compare
				// as equal, so this comparison puts no order between them.
				return 0;
			}
		};
	}

}
