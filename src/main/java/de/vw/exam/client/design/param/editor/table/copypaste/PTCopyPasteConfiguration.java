/*
 * Installs clipboard support on the parameter table: binds the platform's primary modifier with C
 * and V to the copy and paste actions, and registers the table's own copy and paste command
 * handlers on the layer stack. The two layers passed in are handed to those handlers, which do the
 * actual work.
 */
package de.vw.exam.client.design.param.editor.table.copypaste;

import de.vw.exam.client.design.param.editor.table.PTLayerStack;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.copy.action.CopyDataAction;
import org.eclipse.nebula.widgets.nattable.copy.action.PasteDataAction;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.swt.SWT;

public class PTCopyPasteConfiguration extends AbstractRegistryConfiguration {

	private SelectionLayer selectionLayer;
	private ILayer columnHeadDataLayer;

	public PTCopyPasteConfiguration(SelectionLayer selectionLayer, ILayer columnHeadDataLayer) {
		this.selectionLayer = selectionLayer;
		this.columnHeadDataLayer = columnHeadDataLayer;
	}

	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		super.configureUiBindings(uiBindingRegistry);
		// SWT.MOD1 is Ctrl on most platforms and Command on macOS.
		uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.MOD1, 'c'), new CopyDataAction());
		uiBindingRegistry.registerKeyBinding(new KeyEventMatcher(SWT.MOD1, 'v'), new PasteDataAction());
	}

	@Override
	public void configureLayer(ILayer layer) {
		super.configureLayer(layer);
		// The layer must be a PTLayerStack; any other layer fails this cast with a
		// ClassCastException.
		PTLayerStack ptStack = (PTLayerStack) layer;
		// Registering these handlers on the stack lets them take the copy and paste commands fired
		// by the actions bound above.
		PTCopyDataCommandHandler copyHandler = new PTCopyDataCommandHandler(selectionLayer, columnHeadDataLayer);
		ptStack.registerCommandHandler(copyHandler);
		PTPasteDataCommandHandler pasteHandler = new PTPasteDataCommandHandler(selectionLayer);
		ptStack.registerCommandHandler(pasteHandler);
	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
	}

}
