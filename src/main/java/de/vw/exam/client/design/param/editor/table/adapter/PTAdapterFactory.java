package de.vw.exam.client.design.param.editor.table.adapter;

import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.design.param.editor.table.selection.PTSelection;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Adapts only PTSelection objects, and only to IElementTOAdapter; every other object or adapter
 * type yields null.
 */
public class PTAdapterFactory implements IAdapterFactory {

	private final PTCellAdapter ptCellAdapter = new PTCellAdapter();

	@Override
	@SuppressWarnings("restriction")
	public Object getAdapter(Object adaptableObject, Class adapterType) {

		if (adaptableObject instanceof PTSelection && adapterType == IElementTOAdapter.class) {
			return ptCellAdapter;
		}

		return null;
	}

	@Override
	@SuppressWarnings("restriction")
	public Class[] getAdapterList() {
		// The types this factory advertises; getAdapter answers only IElementTOAdapter with the cell
		// adapter.
		return new Class[] { IElementTOAdapter.class, IWorkbenchAdapter.class };
	}
}
