/*
 * Maps each hierarchy display mode to the string key stored as the radio state of the
 * switch-view-type command. The view and the handler turn that state back into a mode with
 * getByKey.
 */
package de.vw.exam.client.design.param.view.hierarchy;

/**
 * Enumeration of view types of the {@link ParameterSetHierarchyView}.
 * 
 * 
 */
public enum HierarchyViewType {
    SHOW_DERIVED_PARAMSETS("derived"),
    SHOW_BASE_PARAMSETS("parent"),
    SHOW_BASE_TESTFLOWS("parameterize");
    
    private static final HierarchyViewType[] VALUES_ARRAY =
            {
                    SHOW_DERIVED_PARAMSETS,
                    SHOW_BASE_PARAMSETS,
                    SHOW_BASE_TESTFLOWS
            };

    private String key;
    
    private HierarchyViewType(String key) {
        this.key = key;
    }
    
    /**
     * Returns null for an unknown or null key, because equals on a constant's key is false for
     * both; callers must handle null.
     */
    public static HierarchyViewType getByKey(String key) {
        for (HierarchyViewType result : VALUES_ARRAY) {
            if (result.getKey().equals(key)) {
                return result;
            }
        }
        return null;
    }
    
    public String getKey() {
        return key;
    }
}
