package de.vw.exam.client.design.param.editor.table.reorder.cols;

import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.reorder.ColumnReorderLayer;
import org.eclipse.nebula.widgets.nattable.reorder.command.ColumnReorderEndCommand;

/**
 * Handles the end of a column reorder by reordering the parameter columns
 * in the {@link BodyDataProvider} directly.
 *
 */
public class PTColumnReorderEndCommandHandler extends AbstractLayerCommandHandler<ColumnReorderEndCommand>
{
    private DataLayer bodyDataLayer;
    private ColumnReorderLayer columnReorderLayer;

    /**
     * Default constructor
     */
    public PTColumnReorderEndCommandHandler(DataLayer bodyDataLayer, ColumnReorderLayer columnReorderLayer)
    {
        this.bodyDataLayer = bodyDataLayer;
        this.columnReorderLayer = columnReorderLayer;
    }
    
    @Override
    public Class<ColumnReorderEndCommand> getCommandClass()
    {
        return ColumnReorderEndCommand.class;
    }

    @Override
    protected boolean doCommand(ColumnReorderEndCommand command)
    {
        // Handles the end of a column drag by reordering the parameter columns in the data
        // provider instead of in the layer.
        int toPos = command.getToColumnPosition();
        int fromPos = this.columnReorderLayer.getReorderFromColumnPosition();
        
        // align the edge of the target coordinate with the drag direction
        if (toPos <  fromPos && !command.isReorderToLeftEdge() ){
            // Dragging left must target the left edge and dragging right the right edge; toggling
            // fixes the position and edge before they are compared.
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
        ((BodyDataProvider)this.bodyDataLayer.getDataProvider()).reorderParameterColumnPosition(fromPos, toPos);
        
        return true;
    }

}
