/*
 * Holds the parameter table model that the header and body providers share, and fixes the column
 * layout. Column 0 is the variant name and column 1 is the execution order. Next comes one column
 * per classification dimension, then the parameters of each group in group order. There is one row
 * per variant plus one for the default variant. getColumnObject maps a flat column index back to
 * its parameter by walking the groups in that same order.
 */
package de.vw.exam.client.design.param.editor.table.dataprovider;

import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

/**
 * Base Class for the DataProvider of the parameter table. DataProvider is used
 * as input for the NatTable.
 *
 */
public abstract class PTBaseDataProvider implements IDataProvider {

    protected PTParameterTableCTO ptCTO;

    public PTBaseDataProvider(PTParameterTableCTO ptCTO) {
        this.ptCTO = ptCTO;
    }

    @Override
    public int getColumnCount() {
        // Sums the parameter counts over all groups, and orElse(0) covers a table with no groups.
        // For example, groups of 2 and 3 parameters with 1 dimension give 5+1+1+1=8 columns.
        int parColumnCount = ptCTO.getParameterGroups().stream().map(l -> l.getParameters().size())
                .reduce((x, y) -> x + y).orElse(0);
        int classDimColumnCount = ptCTO.getClassificationDimensions().size();
        int execOrderColumnCount = 1;
        int varNameColumnCount = 1;
        return parColumnCount + classDimColumnCount + execOrderColumnCount + varNameColumnCount;
    }

    @Override
    public int getRowCount() {
        /* +1 is for the default variant */
        return ptCTO.getVariants().size() + 1;
    }

    public boolean isVariantNameColumn(int columnPosition) {
        if (getVariantNameColPosition() == columnPosition) {
            return true;
        }
        return false;
    }

    public boolean isExecOrderColumn(int columnPosition) {
        if (getExecOrderColPosition() == columnPosition) {
            return true;
        }
        return false;
    }

    public boolean isClassificDimensionColumn(int columnPosition) {
        // Dimension columns lie strictly between execution order and the first parameter column.
        // With no dimensions this range is empty.
        if (columnPosition > getExecOrderColPosition() && columnPosition < getParGroupOffset()) {
            return true;
        }
        return false;
    }

    public boolean isParameterColumn(int columnPosition) {
        if (columnPosition >= getParGroupOffset()) {
            return true;
        }
        return false;
    }

    private int getVariantNameColPosition() {
        return 0;
    }

    public int getExecOrderColPosition() {
        return getVariantNameColPosition() + 1;
    }

    private int getClassDimOffset() {
        return getExecOrderColPosition() + 1;
    }

    private int getParGroupOffset() {
        // With 2 dimensions, the dimensions take columns 2 and 3, so parameters start at column 4.
        return getClassDimOffset() + ptCTO.getClassificationDimensions().size();
    }

    public PTParameterTO getColumnObject(int columnIndex) {
        if (columnIndex >= getParGroupOffset()) {
            int parColumnIdx = columnIndex - getParGroupOffset();
            int parValueListIdx = 0;
            int parGrpIdx = 0;
            PTParameterContainerTO parContainerTO = null;
            // Each group's size is subtracted until the index goes negative, and the value before
            // the last subtraction is the index within the last group visited. For example, with
            // group sizes 2 and 3 and parColumnIdx 3, group 0 leaves 1 and group 1 leaves -2,
            // which returns the second parameter of group 1. An empty group leaves the index
            // unchanged.
            while (parColumnIdx >= 0) {
                parContainerTO = ptCTO.getParameterGroups().get(parGrpIdx++);
                parValueListIdx = parColumnIdx;
                parColumnIdx = parColumnIdx - parContainerTO.getParameters().size();
            }
            if (parContainerTO != null) {
                return parContainerTO.getParameters().get(parValueListIdx);
            } else {
                return null;
            }
        } else if (columnIndex >= getClassDimOffset()) {
            throw new UnsupportedOperationException("Classifcation Dimensions are not supported yet!");
        }
        return null;
    }

    public PTParameterTableCTO getModel() {
        return this.ptCTO;
    }
}
