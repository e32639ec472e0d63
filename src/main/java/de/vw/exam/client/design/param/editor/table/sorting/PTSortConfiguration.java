/*
 * Sets up single-click sorting for the parameter table: header cells get a vertical, sortable,
 * bevel-bordered text painter, and two column comparators are registered by cell label.
 * PTSortModel reads comparators from the header cell's labels, so header cells must carry the
 * labels Parameter or ClassificationDimension for these comparators to apply.
 */
package de.vw.exam.client.design.param.editor.table.sorting;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.painter.cell.VerticalTextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.BeveledBorderDecorator;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortableHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;

public class PTSortConfiguration extends SingleClickSortConfiguration {
	public PTSortConfiguration() {

		super(new BeveledBorderDecorator(new SortableHeaderTextPainter(new VerticalTextPainter(true, true, 5, true))));
	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		// The base sort bindings are registered first, then the label-specific comparators.
		super.configureRegistry(configRegistry);

		// SORT_COMPARATOR for the expression object
		configRegistry.registerConfigAttribute(SortConfigAttributes.SORT_COMPARATOR, new ExpressionTOComparator(), DisplayMode.NORMAL,
				"Parameter");

		// SORT_COMPARATOR for the assigned class values
		configRegistry.registerConfigAttribute(SortConfigAttributes.SORT_COMPARATOR, new AssigClassValuesTOComparator(), DisplayMode.NORMAL,
				"ClassificationDimension");
	}
}
