/*
 * Registers right-click popup menus for the table body, the column header, the column group header
 * and the row header. createPopupMenu gives each menu its own MenuManager, registers it with the
 * workbench site under a menu id together with the selection provider so contributions can fill
 * it, and then builds the SWT menu through NatTable's popup builder. A right-click on a column
 * header or a column group header first selects that column or group and then opens the menu. Both
 * steps run through an AggregateAction, so the menu opens with the clicked column already
 * selected. The column header and the column group header share one menu.
 */
package de.vw.exam.client.design.param.editor.table.popup;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.group.action.ViewportSelectColumnGroupAction;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuAction;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;
import org.eclipse.nebula.widgets.nattable.viewport.action.ViewportSelectColumnAction;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * UI binding configuration for the Parameter manager table
 *
 */
public class PTMenuConfiguration extends  AbstractUiBindingConfiguration {
	
	private NatTable natTable;
	
	private ISelectionProvider selProvider;
	private IWorkbenchPartSite site;
		
	/**
	 * Constructor
	 * @param natTable - The related NatTable instance
	 * @param selProvider - the selection provider for the registered context menus
	 * @param site - the workbench part site the context menus are registered at
	 */
	public PTMenuConfiguration(NatTable natTable, ISelectionProvider selProvider, IWorkbenchPartSite site) {
		this.natTable = natTable;
		this.selProvider = selProvider;
		this.site = site;
	}

	/**
	 * Each call creates a separate manager and menu, so each id gets its own menu instance.
	 */
	private Menu createPopupMenu(String menuId) {
		MenuManager menuManager = new MenuManager();
		site.registerContextMenu(menuId, menuManager, selProvider);
		PopupMenuBuilder popupMenuBuilder = new PopupMenuBuilder(natTable, menuManager);
		// The manager clears its items before each showing, so contributed items are rebuilt every
		// time the menu opens.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			
			@Override
			public void menuAboutToShow(@NonNull IMenuManager manager) {
				

			}
		});
		return popupMenuBuilder.build();
	}	
	
	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		
		// A mask of 0 matches a right-click with no modifier key; the body menu opens without
		// changing the selection.
		Menu popMenu = createPopupMenu("editor.param.parameterManagerEditor.editParameterTable.body");
		uiBindingRegistry.registerMouseDownBinding(MouseEventMatcher.bodyRightClick(0), new  PopupMenuAction(popMenu));
		
		//bind an action that opens a popup menu on right click
		popMenu = createPopupMenu("editor.param.parameterManagerEditor.editParameterTable.columnhead");

		// Both modifier flags are false, so the column group is selected as a plain click,
		// replacing any earlier selection, before the shared header menu opens.
		AggregateAction groupHeaderSelectPopupAction = new AggregateAction(new ViewportSelectColumnGroupAction(false, false),
				new  PopupMenuAction(popMenu));
		AggregateAction headerSelectPopupAction = new AggregateAction(new ViewportSelectColumnAction(false, false), new PopupMenuAction(popMenu));	
		
		// Column group header clicks and column header clicks are matched separately, but both
		// open the same popMenu.
		uiBindingRegistry.registerMouseDownBinding(MouseEventMatcher.columnGroupHeaderRightClick(0), groupHeaderSelectPopupAction);
		uiBindingRegistry.registerMouseDownBinding(MouseEventMatcher.columnHeaderRightClick(0), headerSelectPopupAction);
		
		// The row header menu opens without changing the selection.
		popMenu = createPopupMenu("editor.param.parameterManagerEditor.editParameterTable.rowhead");
		uiBindingRegistry.registerMouseDownBinding(MouseEventMatcher.rowHeaderRightClick(0), new  PopupMenuAction(popMenu));
	}
}
