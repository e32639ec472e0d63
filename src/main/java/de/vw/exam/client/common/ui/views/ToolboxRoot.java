package de.vw.exam.client.common.ui.views;

import java.util.List;

/** The invisible root of a toolbox tree: its top-level folders. */
public class ToolboxRoot {

    private final List<ToolboxFolder> rootElements;

    public ToolboxRoot(List<ToolboxFolder> rootElements) {
        // Kept as given, not copied, so the caller's later changes show here.
        this.rootElements = rootElements;
    }

    public List<ToolboxFolder> getRootElements() {
        return rootElements;
    }
}
