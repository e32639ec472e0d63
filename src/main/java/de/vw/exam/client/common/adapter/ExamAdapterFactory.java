/*
 * Answers the platform's adapter lookups for two pairings. A ModelElementTO asked for
 * IWorkbenchAdapter or IFilteredWorkbenchAdapter gets the single shared ElementTOWorkbenchAdapter.
 * An IProject asked for IElementTOAdapter gets an adapter that looks up the project's root
 * package. Every other object and type pairing gives null.
 */
package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Adapters of the common framework: model elements to their workbench adapter (also the filtered
 * one), the server's workspace projects to their root package.
 */
public class ExamAdapterFactory implements IAdapterFactory {

    /**
     * The adapter has no fields, so one instance serves every element.
     */
    private static final ElementTOWorkbenchAdapter ELEMENT_ADAPTER = new ElementTOWorkbenchAdapter();

    /**
     * adapt takes any Object, so the instanceof check is needed; anything but an IProject gives
     * null.
     */
    private static final IElementTOAdapter PROJECT_ADAPTER = element -> element instanceof IProject
            ? ExamProjects.getRootPackage((IProject) element) : null;

    @Override
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        if (adaptableObject instanceof ModelElementTO
                && (adapterType == IWorkbenchAdapter.class || adapterType == IFilteredWorkbenchAdapter.class)) {
            return adapterType.cast(ELEMENT_ADAPTER);
        }
        if (adaptableObject instanceof IProject && adapterType == IElementTOAdapter.class) {
            return adapterType.cast(PROJECT_ADAPTER);
        }
        return null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        // This list must name the same types getAdapter handles.
        return new Class<?>[] { IWorkbenchAdapter.class, IFilteredWorkbenchAdapter.class, IElementTOAdapter.class };
    }
}
