package de.vw.exam.client.design.param.editor.table.edit;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.action.DeleteSelectionAction;
import org.eclipse.nebula.widgets.nattable.edit.command.DeleteSelectionCommandHandler;
import org.eclipse.nebula.widgets.nattable.edit.editor.ICellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.TextCellEditor;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.swt.SWT;

/**
 * The {@link PTEditConfiguration} configures the NatTable for editing.
 */
public class PTEditConfiguration extends AbstractRegistryConfiguration {
	
	/**
	 * The selection layer the delete command handler works on.
	 */
	private SelectionLayer selectionLayer;
	
	/**
	 * Constructor.
	 * 
	 * @param selectionLayer The selection layer of the nat table.
	 */
	public PTEditConfiguration(SelectionLayer selectionLayer) {
		this.selectionLayer = selectionLayer;
	}
	
	/**
	 * Registers the cell editors and the variant name validator.
	 * 
	 * @param configRegistry Table's config registry.
	 */
	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		// Every editor is registered for display mode NORMAL only, keyed by the column label, so a
		// cell lacking one of these labels gets no editor and stays read-only.
		registerEditor("ExecOrderValue", new TextCellEditor(true, true), configRegistry);
		registerEditor("VariantNameEditable", new TextCellEditor(true, true), configRegistry);
		registerEditor("ParamValue", new PTParValueCellEditor(true, true), configRegistry);
		// The validator is registered for display mode EDIT, while the editor is registered for
		// NORMAL. Only cells labelled "VariantNameEditable" are checked, and only on commit.
		configRegistry.registerConfigAttribute(EditConfigAttributes.DATA_VALIDATOR, new VariantNameValidator(), "EDIT", "VariantNameEditable");
	}

	/**
	 * Helper to register specific {@link ICellEditor}s per column with the config registry.
	 * 
	 * @param columnLabel The column label to register the editor for.
	 * @param cellEditor The cell editor to register.
	 * @param configRegistry The table's config registry.
	 */
	private static void registerEditor(String columnLabel, ICellEditor cellEditor, IConfigRegistry configRegistry) {
		// ALWAYS_EDITABLE puts no condition on rows, so any cell carrying one of the labels can be
		// edited.
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE, "NORMAL", columnLabel);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, cellEditor, "NORMAL", columnLabel);
	}

	/**
	 * Configures the UI bindings.
	 * 
	 * @param uiBindingRegistry The table's UI binding registry.
	 */
	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		// registerFirstKeyBinding puts this binding ahead of any DEL binding registered earlier,
		// so DEL reaches the delete action first.
		uiBindingRegistry.registerFirstKeyBinding(new KeyEventMatcher(SWT.DEL), new DeleteSelectionAction());
	}

	/**
	 * Configures the layer's command handlers.
	 * 
	 * @param layer The parameter table layer.
	 */
	@Override
	public void configureLayer(ILayer layer) {
		// The handler works on the stored selection layer and not on the layer passed in, so
		// deletion follows what the user selected, whichever layer receives the command.
		layer.registerCommandHandler(new DeleteSelectionCommandHandler(this.selectionLayer));
	}
	
}
