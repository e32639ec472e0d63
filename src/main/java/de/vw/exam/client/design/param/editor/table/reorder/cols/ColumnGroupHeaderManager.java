/*
 * Keeps a NatTable column group model in line with the column order of a column header data
 * provider. Each parameter column is grouped under the name of its parameter group, with the group
 * id appended when that name is shared. Each classification dimension column goes into one shared
 * group. A content adapter on the table model rebuilds the groups after add, remove or move events
 * on two watched features, and each group keeps its collapsed state, matched by name.
 */
package de.vw.exam.client.design.param.editor.table.reorder.cols;

import de.vw.exam.client.design.param.editor.table.dataprovider.ColumnHeaderDataProvider;
import de.vw.exam.shared.ws1.parameter.PTClassificationDimensionTO;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;

public class ColumnGroupHeaderManager
{
    private ColumnHeaderDataProvider colHeaderDataProvider;
    private ColumnGroupModel colGrpModel;
    
    private static final String CLASSIFICATION_VALUE_ATTRIBUTION = "Classification Value Attribution";
    
    public ColumnGroupHeaderManager(ColumnHeaderDataProvider colHeaderDataProvider,
                                    ColumnGroupModel colGroupModel)
    {
        super();
        this.colHeaderDataProvider = colHeaderDataProvider;
        this.colGrpModel = colGroupModel;
        // The data provider must already have its model here. The listener is attached once, and
        // this class never removes it.
        registerModelListener();
    }
    
    /**
     * Reconstructs the column group model via the order of the column header data provider.
     */
    public void reinitColGrpModel()
    {
        // Collapse state is keyed by display name, so a group whose name changes loses its
        // remembered state.
        Map<String, Boolean> collapseState = new HashMap<String, Boolean>();

        // Remember the collapse state of the groups.
        for (int idx : colGrpModel.getAllIndexesInGroups())
        {
            ColumnGroupModel.ColumnGroup colGroup = colGrpModel.getColumnGroupByIndex(idx);
            // Every member index is visited, so a group is written once per column, and all writes
            // for one group carry the same value.
            collapseState.put(colGroup.getName(), colGroup.isCollapsed());
        }
        
        // Rebuilding from scratch drops groups that no longer have columns.
        colGrpModel.clear();

        int columnCount = colHeaderDataProvider.getColumnCount();
        for (int i = 0; i < columnCount; i++)
        {
            Object dataValue = colHeaderDataProvider.getDataValue(i, -1);
            // Example: columns 0 and 1 hold parameters of group "Engine" and column 2 holds a
            // classification dimension. This gives "Engine" = {0, 1} and the classification group
            // {2}; other header values stay ungrouped.
            if (dataValue instanceof PTParameterTO)
            {
                PTParameterTO par = (PTParameterTO) dataValue;

                PTParameterContainerTO group = par.getGroup();
                String groupName = getNameOfParGroup(group);
                colGrpModel.addColumnsIndexesToGroup(groupName, i);

                // restore the collapse state:
                Boolean wasCollapsed = collapseState.get(groupName);
                // A group seen for the first time has no remembered state and keeps the model's
                // default.
                if (wasCollapsed != null)
                    colGrpModel.getColumnGroupByName(groupName).setCollapsed(wasCollapsed);
            } else if (dataValue instanceof PTClassificationDimensionTO)
            {
                colGrpModel.addColumnsIndexesToGroup(CLASSIFICATION_VALUE_ATTRIBUTION, i);
            }
        }
        
        // Disable reorder in group headers for all available groups
        colGrpModel.getAllIndexesInGroups()
                   .forEach(   index -> colGrpModel.setColumnGroupUnbreakable(index, true));
    }
   
    /**
     * If the model of the column header data provider gets changed the column group model is reconstructed.
     */
    private void registerModelListener()
    {
        PTParameterTableCTO model = colHeaderDataProvider.getModel();
        model.eAdapters().add(new EContentAdapter(){
            @Override
            public void notifyChanged(Notification notification)
            {
                // The super call keeps the content adapter attached to newly added objects, so
                // changes deeper in the model tree keep arriving here.
                super.notifyChanged(notification);
                
                List<Integer> eventTypes = Arrays.asList(
                        Notification.ADD, 
                        Notification.ADD_MANY,
                        Notification.REMOVE, 
                        Notification.REMOVE_MANY, 
                        Notification.MOVE
                        );
                
                List<Integer> featuresIDs =  Arrays.asList(
                        14, 
                        5 
                        );
                
                // The feature ID is resolved against the model's class. Only add, remove and move
                // events on the two listed features rebuild the groups, so plain set events do
                // not.
                int curFeatureID = notification.getFeatureID(model.getClass());
                if (eventTypes.contains(notification.getEventType())
                    && featuresIDs.contains(curFeatureID)){
                    reinitColGrpModel();
                }
            }
        });
    }
    

    /**
     * Returns for a group its name. If the name is not unique an id is added
     * to the name.
     * @param groupTO to whom a name is determined
     * @return the name of the group as String
     */
    private String getNameOfParGroup(PTParameterContainerTO groupTO)
    {
        EList<PTParameterContainerTO> groupTOs = colHeaderDataProvider.getModel().getParameterGroups();
        // Example: two groups that both show "Engine" become "Engine (7)" and "Engine (9)" from
        // their ids, while a name no other group shares is kept unchanged.
        String groupTOName = groupTO.getName().getDisplayText();
        for(PTParameterContainerTO curGroupTO : groupTOs)
        {
            if(curGroupTO.equals(groupTO) || !groupTOName.equals(curGroupTO.getName().getDisplayText()))
                continue;
            groupTOName = groupTOName + " (" + groupTO.getId() + ")";
            break;
        }

        return groupTOName;
    }
}
