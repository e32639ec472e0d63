package de.vw.exam.client.design.param.editor.table.reorder.cols;

import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupReorderLayer;
import org.eclipse.nebula.widgets.nattable.group.command.ReorderColumnGroupEndCommand;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;

/**
 * Command to end the swapping of column groups.
 *
 */
public class PTReorderColGroupEndCommandHandler extends AbstractLayerCommandHandler<ReorderColumnGroupEndCommand>
{
    private DataLayer bodyDataLayer;
    private ColumnGroupReorderLayer colGrpReorderLayer;
    
    /**
     * Default constructor
     * @param dataLayer to access the data provider
     * @param colGrpReorderLayer to access the positions of the given column group
     */
    public PTReorderColGroupEndCommandHandler (DataLayer dataLayer, ColumnGroupReorderLayer colGrpReorderLayer)
    {
        this.bodyDataLayer = dataLayer;
        this.colGrpReorderLayer = colGrpReorderLayer;
    }
    
    @Override
    public Class<ReorderColumnGroupEndCommand> getCommandClass()
    {
        return ReorderColumnGroupEndCommand.class;
    }

    @Override
    protected boolean doCommand (ReorderColumnGroupEndCommand command)
    {
        // Same edge alignment and no-op check as the single column handler, but the whole
        // parameter group is moved.
        int toPos = command.getToColumnPosition();
        int fromPos = this.colGrpReorderLayer.getReorderFromColumnPosition();
        
        // Dragging left must target the left edge and dragging right the right edge; toggling
        // fixes the position and edge before they are compared.
        if (toPos <  fromPos && !command.isReorderToLeftEdge() ){
            // align the edge of the target coordinate with the drag direction
            command.toggleCoordinateByEdge();
        }
        if (toPos >  fromPos && command.isReorderToLeftEdge() ){
            command.toggleCoordinateByEdge();
        }
        
        // Re-read because toggling the edge may have changed the target position.
        toPos = command.getToColumnPosition();
        if (toPos ==  fromPos){
            // the position did not change, nothing to reorder
            return true;
        }
        
        // reorder the given position with the model.
        ((BodyDataProvider)this.bodyDataLayer.getDataProvider()).reorderParGroupColumnPosition(fromPos, toPos);
        
        return true;
    }

}
