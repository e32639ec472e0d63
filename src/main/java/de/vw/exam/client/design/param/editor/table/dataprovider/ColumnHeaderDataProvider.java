/*
 * Supplies the one header row. The variant-name and execution-order columns get fixed labels,
 * while each parameter column gets the parameter object itself, which a display converter turns
 * into text; header cells cannot be written.
 */
package de.vw.exam.client.design.param.editor.table.dataprovider;

import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;

public class ColumnHeaderDataProvider extends PTBaseDataProvider {

    public ColumnHeaderDataProvider(PTParameterTableCTO ptCTO) {
        super(ptCTO);
    }

    @Override
    public Object getDataValue(int columnIndex, int rowIndex) {
        if (isExecOrderColumn(columnIndex)) {
            return "Execution Order";
        } else if (isVariantNameColumn(columnIndex)) {
            return "Variant";
        } else {
            return getColumnObject(columnIndex);
        }
    }

    @Override
    public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
        throw new RuntimeException("Not implemented yet!");
    }

    @Override
    public int getRowCount() {
        // The header always has one row, however many variants exist.
        return 1;
    }

}
