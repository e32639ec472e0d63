/*
 * Extends NatTable's modern theme for the parameter table. The constructor overrides inherited
 * painter, color and alignment fields and fills extra body colors; configureRegistry then
 * registers the base theme plus label-keyed cell styles. Each extra style is a copy of the default
 * cell or header style with one or two attributes changed, so the base styles stay untouched.
 * Labels such as VALUE_INHERITED, DefaultVariant or DeadLinkParameter select these styles. Header
 * fonts become bold through overridden style getters.
 */
package de.vw.exam.client.design.param.editor.table.style;

import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.freeze.FreezeConfigAttributes;
import org.eclipse.nebula.widgets.nattable.group.painter.ColumnGroupHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ImagePainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.VerticalTextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.CellPainterDecorator;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortIconPainter;
import org.eclipse.nebula.widgets.nattable.sort.painter.SortableHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.style.theme.ModernNatTableThemeConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class PTThemeConfiguation extends ModernNatTableThemeConfiguration {

	protected Integer freezeSeparatorWidth;
	/**
	 * Background for the VariantNameHeader and ExecOrderHeader header cells.
	 */
	protected Color cVariantBgColor;

	// Body
	protected Color bDefaultValueFgColor;
	protected Color bDefaultVariantFgColor;
	protected Color bVariantNameBgColor;
	protected Color bInheritedBgColor;
	protected Color bOverriddenBgColor;

	public PTThemeConfiguation() {

		// These inherited theme fields must be set here, before configureRegistry registers the
		// styles and painters built from them.
		this.defaultHAlign = HorizontalAlignmentEnum.CENTER;

		this.freezeSeparatorWidth = 3;

		// Column Group Header Style
		this.cGroupHeaderHAlign = HorizontalAlignmentEnum.LEFT;
		// Group header text with an image painter at its left edge, padded 5 px on the left.
		this.cGroupHeaderCellPainter = new PaddingDecorator(new ColumnGroupHeaderTextPainter(new CellPainterDecorator(new TextPainter(),
				CellEdgeEnum.LEFT, new ImagePainter())), 0, 0, 0, 5);
		this.cGroupHeaderImage = ImageHelper.getImage(ImageConstants.PARAMETER_GROUP);
		// Column Header Style
		this.cHeaderBgColor = ColorHelper.get("materialGray100");
		this.cVariantBgColor = ColorHelper.get("materialGray300");
		this.cHeaderSelectionBgColor = ColorHelper.getOrCreate("MATERIAL_GRAY_350", new RGB(206, 206, 206));
		this.cHeaderHAlign = HorizontalAlignmentEnum.CENTER;

		// One vertical text painter is shared by the plain, selected and sort header painters, so
		// all header text is laid out alike.
		VerticalTextPainter verticalTextPainter = new VerticalTextPainter(true, false, 5, true);
		PaddingDecorator verticalTextPaddingDecorator = new PaddingDecorator(verticalTextPainter, 5, 5, 5, 5);
		this.cHeaderCellPainter = verticalTextPaddingDecorator;
		// The selection variant adds a background painter so the selection color fills the cell.
		this.cHeaderSelectionCellPainter = new BackgroundPainter(verticalTextPaddingDecorator);
		// sort icons
		this.sortHeaderCellPainter = new BackgroundPainter(new PaddingDecorator(new SortableHeaderTextPainter(verticalTextPainter, CellEdgeEnum.RIGHT,
				new SortIconPainter(false), false, 0, false), 0, 2, 0, 5, false));
		// Same layout as the sort header painter above but with the selected variant of the sort
		// icon painter; in both, the icon sits at the right edge with 2 px right and 5 px left
		// padding.
		this.selectedSortHeaderCellPainter = new BackgroundPainter(new PaddingDecorator(new SortableHeaderTextPainter(verticalTextPainter,
				CellEdgeEnum.RIGHT, new SortIconPainter(false, true), false, 0, false), 0, 2, 0, 5, false));

		// Body text is not wrapped and is padded 1 px top and bottom and 10 px left and right.
		this.defaultCellPainter = new BackgroundPainter(new PaddingDecorator(new TextPainter(false, false), 1, 10, 1, 10, false));

		// additional styles for parameter table body cells
		bDefaultVariantFgColor = ColorHelper.getOrCreate(new RGB(59, 125, 100));
		bDefaultValueFgColor = ColorHelper.get("materialGray500");
		bInheritedBgColor = ColorHelper.get("materialGray400");
		bOverriddenBgColor = ColorHelper.get("COLOR_BROWN");
		bVariantNameBgColor = ColorHelper.get("materialGray300");

	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		// The base theme goes first, then the body styles, which copy the default cell style the
		// base class provides.
		super.configureRegistry(configRegistry);
		configureBodyStyle(configRegistry);
	}

	@Override
	protected void configureFreezeStyle(IConfigRegistry configRegistry) {
		// Registered after the super call, so this width is the last value set for the attribute.
		super.configureFreezeStyle(configRegistry);

		// configure only separator width
		configRegistry.registerConfigAttribute(FreezeConfigAttributes.SEPARATOR_WIDTH, freezeSeparatorWidth);
	}

	/**
	 * Registers one cell style per body label, each built as a fresh copy so changing one does not
	 * affect another. Combined labels reuse the helpers: DefaultVariantInherited, for example,
	 * takes the inherited background and adds the bold default-variant foreground.
	 */
	protected void configureBodyStyle(IConfigRegistry configRegistry) {
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, getBodyInheritedStyle(), DisplayMode.NORMAL,
				"VALUE_INHERITED");
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, getBodyOverriddenStyle(), DisplayMode.NORMAL,
				"VALUE_OVERRIDDEN");
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, getBodyDefaultValueStyle(), DisplayMode.NORMAL,
				"VALUE_DEFAULT");
		// In EDIT mode, default-value cells get the theme's plain foreground instead of
		// bDefaultValueFgColor.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, applyBodyEditStyle(getBodyDefaultValueStyle()), DisplayMode.EDIT,
				"VALUE_DEFAULT");
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, getBodyDefaultVariantStyle(), DisplayMode.NORMAL, "DefaultVariant");
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, applyBodyDefaultVariantStyle(getBodyInheritedStyle()),
				DisplayMode.NORMAL, "DefaultVariantInherited");
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, applyBodyDefaultVariantStyle(getBodyOverriddenStyle()),
				DisplayMode.NORMAL, "DefaultVariantOverridden");

		// Execution-order and variant-name body cells share the variant-name background; the
		// Default* labels add it on top of the bold default-variant style.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, applyBodyVariantNameStyle(getDefaultCellStyle()), DisplayMode.NORMAL,
				"ExecOrderValue");
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, applyBodyVariantNameStyle(getDefaultCellStyle()), DisplayMode.NORMAL,
				"VariantName");
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, applyBodyVariantNameStyle(getBodyDefaultVariantStyle()),
				DisplayMode.NORMAL, "DefaultExecOrderValue");
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, applyBodyVariantNameStyle(getBodyDefaultVariantStyle()),
				DisplayMode.NORMAL, "DefaultVariantName");

	}

	/**
	 * Copies the default cell style; the cast requires it to be a Style, and the copy leaves the
	 * base style unchanged.
	 */
	protected IStyle getBodyInheritedStyle() {
		Style inheritedStyle = new Style((Style) getDefaultCellStyle());
		inheritedStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, bInheritedBgColor);
		return inheritedStyle;
	}

	protected IStyle getBodyOverriddenStyle() {
		Style overriddenStyle = new Style((Style) getDefaultCellStyle());
		overriddenStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, bOverriddenBgColor);
		return overriddenStyle;
	}

	/**
	 * Keeps the default background and changes only the foreground.
	 */
	protected IStyle getBodyDefaultValueStyle() {
		Style defaultValueStyle = new Style((Style) getDefaultCellStyle());
		defaultValueStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, bDefaultValueFgColor);
		return defaultValueStyle;
	}

	protected IStyle getBodyDefaultVariantStyle() {

		return applyBodyDefaultVariantStyle(getDefaultCellStyle());
	}

	/**
	 * Applies a bold font derived from the NatTable default font, plus the default-variant
	 * foreground, to a copy of originStyle.
	 */
	private IStyle applyBodyDefaultVariantStyle(IStyle originStyle) {
		Style defaultVariantStyle = new Style((Style) originStyle);
		defaultVariantStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, bDefaultVariantFgColor);
		FontData defaultVariantFont = GUIHelper.DEFAULT_FONT.getFontData()[0];

		defaultVariantFont.setStyle(SWT.BOLD);
		defaultVariantStyle.setAttributeValue(CellStyleAttributes.FONT, GUIHelper.getFont(defaultVariantFont));
		return defaultVariantStyle;
	}

	private IStyle applyBodyVariantNameStyle(IStyle originStyle) {
		Style variantNameStyle = new Style((Style) originStyle);
		variantNameStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, bVariantNameBgColor);
		return variantNameStyle;
	}

	/**
	 * Resets the foreground to the theme's defaultFgColor on a copy of originStyle.
	 */
	private IStyle applyBodyEditStyle(IStyle originStyle) {
		Style editCellStyle = new Style((Style) originStyle);
		editCellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, defaultFgColor);
		return editCellStyle;
	}

	@Override
	protected void configureColumnHeaderStyle(IConfigRegistry configRegistry) {
		super.configureColumnHeaderStyle(configRegistry);

		// dead link parameters
		Style originalStyle = new Style((Style) getColumnHeaderStyle());
		// The style is copied first because applyDeadlinkStyle changes the style it is given.
		IStyle deadLinkStyle = applyDeadlinkStyle(originalStyle);
		// The string "NORMAL" equals DisplayMode.NORMAL, so this matches the normal-mode
		// registrations.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, deadLinkStyle, "NORMAL", "DeadLinkParameter");

		// Built from the bold header style returned by the overridden getColumnHeaderStyle.
		Style variantNameHeaderStyle = new Style((Style) getColumnHeaderStyle());
		variantNameHeaderStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, cVariantBgColor);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, variantNameHeaderStyle, "NORMAL", "VariantNameHeader");

		Style execOrderHeaderStyle = new Style((Style) getColumnHeaderStyle());
		execOrderHeaderStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, cVariantBgColor);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, execOrderHeaderStyle, "NORMAL", "ExecOrderHeader");

	}

	@Override
	protected void configureColumnGroupHeaderStyle(IConfigRegistry configRegistry) {
		super.configureColumnGroupHeaderStyle(configRegistry);
		// dead link parameter groups
		Style originalStyle = new Style((Style) this.getColumnGroupHeaderStyle());
		IStyle deadLinkStyle = applyDeadlinkStyle(originalStyle);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, deadLinkStyle, "NORMAL", "DeadLinkParameterGroup");
		// Dead-link group headers get a plain group text painter padded 5 px on the left, without
		// the image painter used by cGroupHeaderCellPainter.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER,
				new PaddingDecorator(new ColumnGroupHeaderTextPainter(), 0, 0, 0, 5), "NORMAL", "DeadLinkParameterGroup");

	}

	/**
	 * Sets the foreground in place on the passed style and returns the same object.
	 */
	protected IStyle applyDeadlinkStyle(IStyle deadlinkStyle) {
		deadlinkStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, ColorHelper.get("red"));
		return deadlinkStyle;
	}

	@Override
	protected IStyle getColumnHeaderStyle() {
		// Takes the base header style and replaces its font with a bold version of the same font
		// data.
		IStyle columnHeaderStyle = super.getColumnHeaderStyle();

		Font font = columnHeaderStyle.getAttributeValue(CellStyleAttributes.FONT);
		// Only the first FontData entry is made bold.
		FontData fontData = font.getFontData()[0];

		fontData.setStyle(SWT.BOLD);
		columnHeaderStyle.setAttributeValue(CellStyleAttributes.FONT, GUIHelper.getFont(fontData));

		return columnHeaderStyle;

	}

	@Override
	protected IStyle getColumnHeaderSelectionStyle() {
		// Applies the same bolding as getColumnHeaderStyle, for selected header cells.
		IStyle columnHeaderStyle = super.getColumnHeaderSelectionStyle();

		Font font = columnHeaderStyle.getAttributeValue(CellStyleAttributes.FONT);
		FontData fontData = font.getFontData()[0];

		fontData.setStyle(SWT.BOLD);
		columnHeaderStyle.setAttributeValue(CellStyleAttributes.FONT, GUIHelper.getFont(fontData));

		return columnHeaderStyle;

	}

}
