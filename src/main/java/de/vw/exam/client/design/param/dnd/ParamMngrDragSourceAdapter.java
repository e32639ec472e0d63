/*
 * Lets parameter sets selected in a tab item's tree be copy-dragged out as tab-separated text. The
 * constructor registers this adapter on a drag source over the item's control. dragStart cancels
 * the drag unless a parameter container is loaded and the first selected element is a parameter
 * set. dragSetData then writes a header row of column titles, followed by one row per set from the
 * item's selection.
 */
package de.vw.exam.client.design.param.dnd;

import de.vw.exam.client.design.param.editor.IPMCTabItem;
import de.vw.exam.client.design.param.provider.PMParameterSetContentProvider;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.TreeColumn;

public class ParamMngrDragSourceAdapter extends DragSourceAdapter {

	/**
	 * Serves both as the header's first cell and as the title of the tree column that is skipped
	 * when parameter columns are collected.
	 */
	public static final String DEFAULT_PARAMSET_NAME = "Parameter Set";

	private final IPMCTabItem item;

	private final DragSource source;

	/**
	 * Turns a value's parameter id into its parameter, whose display name is matched against the
	 * column titles.
	 */
	private final RefContextTO ctx;

	public ParamMngrDragSourceAdapter(final IPMCTabItem item) {
		this.item = item;
		this.ctx = item.getEditor().getLinkedElement().getContext();
		int operations = DND.DROP_COPY;
		// Only DROP_COPY is offered, so a drop never asks to move sets out of the tree.
		source = new DragSource(item.getControl(), operations);
		source.addDragListener(this);
	}

	@Override
	public void dragStart(final DragSourceEvent event) {
		PMParameterSetContentProvider cp = (PMParameterSetContentProvider) this.item
				.getStructureViewer()
				.getContentProvider();
		// With no container loaded there are no values to export, so the drag is cancelled.
		if (cp.getParameterContainerTO() == null) {
			event.doit = false;
			return;
		}
		ISelection selection = this.item
				.getStructureViewer()
				.getSelection();
		final IStructuredSelection structSel = (IStructuredSelection) selection;
		Object obj = structSel.getFirstElement();
		if (obj instanceof PMParameterSetContentTO) {
			// The text transfer is set only for accepted drags, and dragSetData supplies a plain
			// string to match.
			source.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		} else {
			event.doit = false;
		}
	}

	@Override
	public void dragSetData(final DragSourceEvent event) {
		PMParameterSetContentProvider cp = (PMParameterSetContentProvider) this.item
				.getStructureViewer()
				.getContentProvider();
		PMParameterContainerTO pc = cp.getParameterContainerTO();
		List<PMParameterSetContentTO> selParSetList = this.item.getSelected();
		String parSetData = "";
		String paramData = "";

		List<String> paramNames = new ArrayList<String>();
		// Parameter columns keep the tree's left-to-right order, and that order fixes the order of
		// cells in every row.
		for (TreeColumn col : this.item.getStructureViewer().getTree().getColumns()) {
			String name = col.getText();
			if (!(DEFAULT_PARAMSET_NAME.equals(name))) {
				paramNames.add(name);
			}
		}

		StringBuffer firstLine = new StringBuffer();
		firstLine.append(DEFAULT_PARAMSET_NAME);
		for (String name : paramNames) {
			firstLine.append("\t" + name);
		}

		for (PMParameterSetContentTO ps : selParSetList) {
			paramData = "";
			EList<PMParameterValueTO> values = DataAccessor.getValues(pc, ps);
			// Cells follow column order, not value order; every column writes its cell, an empty
			// one when the set has no value for it, so the cells stay under their parameters.
			for (String pn : paramNames) {
				paramData += "\t";
				for (PMParameterValueTO pv : values) {
					if (pn.equals(this.ctx.get(pv.getParameterId()).getName()
							.getDisplayText())) {
						ExamExpressionTO currentValue = DataAccessor.getValue(pv);
						String value = NameUtil.getDatabaseText(currentValue);
						value = (value == null ? "" : value);
						// escape line breaks and tabs so the value stays in one cell
						value = value.replaceAll("\n", "\\\\n");
						value = value.replaceAll("\t", "\\\\t");
						value = value.replaceAll("\r", "\\\\r");
						paramData += value;
					}
				}
			}
			// The header is taken on the first pass only; nulling it ensures it appears once, as
			// the first line.
			if (firstLine != null) {
				parSetData = firstLine.toString();
				firstLine = null;
			}
			String fullScopeName = ps.getPackageFullname().getDisplayText() + "."
					+ DataAccessor.getNameTO(ps).getDisplayText();
			// Each row is "package.name" followed by one tab-prefixed cell per parameter column;
			// rows are joined with "\n", so with no selected sets the data is an empty string.
			parSetData += "\n" + fullScopeName + paramData;
		}
		event.data = parSetData;
	}

	/**
	 * Nothing is done when the drag ends, because a copy leaves the tree as it was.
	 */
	@Override
	public void dragFinished(final DragSourceEvent event) {
	}

}
