/*
 * Feeds a tree with the parameter sets of one container for the editor's linked element, either
 * flat or grouped under package-name strings. getElements and getChildren fetch the sets again
 * through DataAccessor and rebuild the grouping on each call. A refresh therefore reflects the
 * current data and the editor's grouping toggle.
 */
package de.vw.exam.client.design.param.provider;

import de.vw.exam.client.design.param.editor.IParameterManagerEditor;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * ITreeContentProvider for package paths, including
 * their parameter sets.
 */

public class PMParameterSetContentProvider implements ITreeContentProvider {

	private PMParameterContainerTO pc;
	private IParameterManagerEditor editor;

	public PMParameterSetContentProvider(IParameterManagerEditor editor, PMParameterContainerTO pc) {
		this.editor = editor;
		this.pc = pc;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Only package-name strings have children. A package's sets are found by regrouping the
		// full list and looking up that name.
		if (parentElement instanceof String) {
			List<PMParameterSetContentTO> content = DataAccessor.getParameterSetsByParameterClass(editor.getLinkedElement(), pc);
			Map<String, List<PMParameterSetContentTO>> pkg2PS = getPkg2ParameterSets(content);
			List<PMParameterSetContentTO> children = pkg2PS.get(parentElement);
			return children.toArray();
		}
		return null;
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		// Every String counts as an expandable package node, without checking that it still has
		// sets.
		if (element instanceof String) {
			return true;
		}
		return false;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		List<PMParameterSetContentTO> content = DataAccessor.getParameterSetsByParameterClass(editor.getLinkedElement(), pc);
		// In grouped mode the roots are the distinct package display texts, in HashMap order.
		// Otherwise the parameter sets themselves are the roots.
		if (editor.groupByPackage()) {
			Map<String, List<PMParameterSetContentTO>> pkg2PS = getPkg2ParameterSets(content);
			return pkg2PS.keySet().toArray(new String[0]);
		} else {
			return content.toArray(new PMParameterSetContentTO[0]);
		}
	}

	@Override
	public void dispose() {}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

	public PMParameterContainerTO getParameterContainerTO() {
		return pc;
	}
	
	/**
	 * Groups sets by the display text of their package full name and keeps the input order within
	 * each group. For example, sets A and B in package p and C in q give {p=[A,B], q=[C]}.
	 */
	private static Map<String, List<PMParameterSetContentTO>> getPkg2ParameterSets(List<PMParameterSetContentTO> content) {
		Map<String, List<PMParameterSetContentTO>> pkg2PS = new HashMap<String, List<PMParameterSetContentTO>>();
		for (PMParameterSetContentTO ps : content) {
			String pkgFN = ps.getPackageFullname().getDisplayText();
			List<PMParameterSetContentTO> psList = pkg2PS.get(pkgFN);
			if (psList==null) {
				psList = new ArrayList<PMParameterSetContentTO>();
				pkg2PS.put(pkgFN, psList);
			}
			psList.add(ps);
		}
		return pkg2PS;
	}
}
