package de.vw.exam.client.design.param.editor.table.reorder.cols;

import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.group.action.ColumnGroupHeaderReorderDragMode;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;

/**
 * {@link ColumnGroupHeaderReorderDragMode}, that additionally only allows dropping onto columns
 * carrying the reorder label.
 */
public class PTColumnGroupHeaderReorderDragMode extends ColumnGroupHeaderReorderDragMode
{

    /**
     * Default constructor.
     * @param model
     */
    public PTColumnGroupHeaderReorderDragMode(ColumnGroupModel model)
    {
        super(model);
    }

    /**
     * A target position is valid if the original check accepts it and the target is either behind
     * the last column or a column carrying the reorder label.
     */
    @Override
    public boolean isValidTargetColumnPosition(ILayer natLayer,
                                               int dragFromGridColumnPosition,
                                               int dragToGridColumnPosition)
    {
        boolean superResult = super.isValidTargetColumnPosition(natLayer, dragFromGridColumnPosition, dragToGridColumnPosition);
        
        // The base checks stay in force; this only narrows the accepted targets.
        if (!superResult)
            return superResult;

        // dropping behind the last column is always allowed
        if (dragToGridColumnPosition >= natLayer.getColumnCount())
            return true;
        else {
            // Labels are read from row 0, the header row of the layer.
            LabelStack configLabels = natLayer.getConfigLabelsByPosition (dragToGridColumnPosition, 0);
    
            return configLabels.hasLabel("ReorderHeaderAllowed");
        }
    }

}
