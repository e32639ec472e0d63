/*
 * Holds the selected table cells together with the top-left cell and the editor they came from. It
 * derives the distinct parameters, parameter groups and variants among those cells. The list is
 * stored as given, and each query walks it anew.
 */
package de.vw.exam.client.design.param.editor.table.selection;

import de.vw.exam.client.design.param.editor.table.ParameterTableEditor;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Selected cells of the Parameter Table
 *
 */
public class PTSelection {

	private PTCell mostTopLeftCell;
	private List<PTCell> ptCells;
	private ParameterTableEditor parTableEditor;

	public PTSelection(List<PTCell> ptCells, PTCell mostTopLeftCell, ParameterTableEditor parTableEditor) {
		// All three arguments are required, so getMostTopLeftCell and getParTableEditor never
		// return null.
		if (ptCells == null || mostTopLeftCell == null || parTableEditor == null) {
			throw new NullPointerException();
		}
		this.ptCells = ptCells;
		this.mostTopLeftCell = mostTopLeftCell;
		this.parTableEditor = parTableEditor;
	}

	/**
	 * Cells without a parameter are skipped. Duplicates collapse by the parameter's equals and
	 * hashCode, so two cells sharing one parameter yield a single entry.
	 */
	public Set<PTParameterTO> getParameters() {
		Set<PTParameterTO> result = new HashSet<PTParameterTO>();
		for (PTCell cell : ptCells) {
			if (cell.getParameter() != null) {
				result.add(cell.getParameter());
			}
		}
		return result;
	}
	
	/**
	 * Unlike getParameters, the group is added even when it is null, so the set may hold one null
	 * entry.
	 */
	public Set<PTParameterContainerTO> getParameterGroups() {
		Set<PTParameterContainerTO> result = new HashSet<PTParameterContainerTO>();
		for (PTCell cell : ptCells) {
			PTParameterTO parameter = cell.getParameter();
			if (parameter != null) {
				result.add(parameter.getGroup());
			}
		}
		return result;
	}
	
	/**
	 * Cells without a variant are skipped, and a variant shared by several selected cells appears
	 * once.
	 */
	public Set<PTParameterVariantTO> getVariants() {
		Set<PTParameterVariantTO> result = new HashSet<PTParameterVariantTO>();
		for (PTCell cell : ptCells) {
			if (cell.getVariant() != null) {
				result.add(cell.getVariant());
			}
		}
		return result;
	}

	public PTCell getMostTopLeftCell() {
		return mostTopLeftCell;
	}

	public ParameterTableEditor getParTableEditor() {
		return parTableEditor;
	}

}
