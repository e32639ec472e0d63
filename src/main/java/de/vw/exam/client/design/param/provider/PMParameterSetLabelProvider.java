/*
 * Renders parameter sets as table rows. Column 0 holds the name and icon of the set or package
 * node. Each further column shows the set's value for the parameter that the tab item maps to that
 * column index. Value texts, typed-id regions and background colors all go through getValue, which
 * asks DataAccessor for the existing or a newly created parameter value. Package nodes from
 * grouped mode arrive as plain strings and only get a name and icon.
 */
package de.vw.exam.client.design.param.provider;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.common.ui.id.viewer.ITypedIdLabelProvider;
import de.vw.exam.client.design.param.editor.IPMCTabItem;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.NameTO;

import java.util.Collection;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * ITableLabelProvider for {@link PMParameterSetContentTO}s,
 * including images and colors.
 */
public class PMParameterSetLabelProvider extends LabelProvider implements
		ITableColorProvider, ITableLabelProvider, ITypedIdLabelProvider {

	/**
	 * Tab item that supplies the editor, the parameter container and the mapping from column index
	 * to parameter.
	 */
	private IPMCTabItem item;
	
	public PMParameterSetLabelProvider(IPMCTabItem item) {
		this.item = item;
	}

	@Override
	public Collection<TextSegment> getColumnTypedIdRegions(Object element, int columnIdx) {
		// Package rows have no typed-id regions. Any other element is taken to be a parameter set.
		if (element instanceof String) {
			return null;
		}
		PMParameterSetContentTO ps = (PMParameterSetContentTO) element;
		if (columnIdx == 0) { // parameter set name
			NameTO name = DataAccessor.getNameTO(ps);
			return TypedIdUtil.convertDisplayTextToSegments(name, 0);
		} else {
			return getValueTypedIdRanges(item.getEditor().getLinkedElement().getContext(), getValue(columnIdx, ps));
		}
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {

		if (columnIndex == 0) {

			if (element instanceof String) {
				return ImageHelper.getImage(ImageConstants.PACKAGE);
			}
			PMParameterSetContentTO ps = (PMParameterSetContentTO) element;

			// Icon order: read-only or foreign-locked comes before invisible, which comes before
			// the plain parameter set icon. Only column 0 gets an image.
			if (DataAccessor.isReadOnlyOrHasForeignLock(ps)) {
				return ImageHelper.getImage(ImageConstants.LOCKED);
			}

			if (ps instanceof PMLoadedParameterSetTO && !((PMLoadedParameterSetTO)ps).isVisible()) {
				return ImageHelper.getImage(ImageConstants.INVISIBLE);
			}

			return ImageHelper.getImage(ImageConstants.PARAMETER_SET);
		}

		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {

		// package view
		if (element instanceof String) {
			// A package row shows its name in the first column and empty text in every value
			// column.
			if (columnIndex == 0) {
				return element.toString();
			} else {
				return "";
			}
		}

		PMParameterSetContentTO ps = (PMParameterSetContentTO) element;
		if (columnIndex == 0) {
			return DataAccessor.getDisplayName(ps);
		} else {
			return getText(item.getEditor().getLinkedElement().getContext(), getValue(columnIndex, ps));
		}
	}

	@Override
	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

	@Override
	public Color getBackground(Object element, int columnIndex) {

		if (element instanceof String)
			return null;

		PMParameterSetContentTO ps = (PMParameterSetContentTO) element;

		// The name column keeps the default background. Value columns take their color from
		// DataAccessor, based on the value and the linked element's context.
		if (columnIndex == 0)
			return null;
		else
			return DataAccessor.getColor(item.getEditor().getLinkedElement().getContext(), getValue(columnIndex, ps));
	}

	/**
	 * The tab item resolves the column to its parameter. That parameter's value for this set is
	 * then fetched, or created, in the tab's container.
	 */
	private PMParameterValueTO getValue(int columnIndex, PMParameterSetContentTO ps) {
		ParameterTO parameter = item.getParameterByColumnIndex(columnIndex);
		return DataAccessor.getOrCreateParameterValue(item.getPMParameterContainer(), ps, parameter);
	}

	private static String getText(RefContextTO ctx, PMParameterValueTO value) {

		ExamExpressionTO ret = DataAccessor.getValue(value);
		// A missing value and an empty display text both show as a dash.
		if (ret != null && !ret.getDisplayText().isEmpty()) {
			return ret.getDisplayText();
		}

		return "-";
	}
	
	private static Collection<TextSegment> getValueTypedIdRanges(RefContextTO ctx, PMParameterValueTO value) {

		ExamExpressionTO v = DataAccessor.getValue(value);
		// A value without an expression yields no regions, matching the dash shown as its text.
		if (v == null) {
			return null;
		}
		return TypedIdUtil.convertDisplayTextToSegments(v, 0);
	}
}
