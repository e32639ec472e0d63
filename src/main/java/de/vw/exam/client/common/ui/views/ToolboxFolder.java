package de.vw.exam.client.common.ui.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A folder of a toolbox tree: a name and the elements it holds, filled by the tab's content provider. */
public class ToolboxFolder {

    private final String name;

    /**
     * The getter hands out this live list, so callers change the folder's contents through it.
     */
    private List<Object> containedSDVariables = new ArrayList<>();

    public ToolboxFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Object> getContainedSDVariables() {
        return containedSDVariables;
    }

    public void setContainedSDVariables(Collection<?> elements) {
        // Copied, so later changes to the given collection do not reach the folder. A null
        // collection throws.
        this.containedSDVariables = new ArrayList<>(elements);
    }
}
