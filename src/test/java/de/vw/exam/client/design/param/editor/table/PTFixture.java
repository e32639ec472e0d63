/*
 * Loads one parameter table by name from a server and builds the editor's data providers, sort
 * model and layer stack around it, so tests can drive them without opening an editor. The sort
 * model is created before the stack and gets the column header data layer only once the stack
 * exists. The sort comparators are registered into the same ConfigRegistry the sort model was
 * given. column() and row() turn names into positions, text() reads a cell's display text, and
 * variantNames() and columnNames() read the order straight from the model.
 */
package de.vw.exam.client.design.param.editor.table;

import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;
import de.vw.exam.client.design.param.editor.table.dataprovider.ColumnHeaderDataProvider;
import de.vw.exam.client.design.param.editor.table.labels.PTColHeaderLabelAccumulator;
import de.vw.exam.client.design.param.editor.table.sorting.PTSortConfiguration;
import de.vw.exam.client.design.param.editor.table.sorting.PTSortModel;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;

/** A table of the seed model, loaded from a fresh server (or the one given), in the editor's layer stack with its sort comparators. */
class PTFixture {

    final ExamServer server;
    final PTParameterTableCTO model;
    final BodyDataProvider body;
    final ColumnHeaderDataProvider header;
    final PTSortModel<PTParameterVariantTO> sortModel;
    final PTLayerStack stack;

    PTFixture(String tableName) throws Exception {
        // Makes a new connection per fixture. Tests that must see saved data pass an earlier
        // fixture's server to the other constructor.
        this(ExamServerRepo.INSTANCE.connect(), tableName);
    }

    /** The table as the server holds it now. */
    PTFixture(ExamServer server, String tableName) throws Exception {
        this.server = server;
        String id = server.modeler().findByFullname("Demo.tables." + tableName).getId();
        // Loads one table by its id and takes the context-resident object of the first result as
        // the model.
        model = (PTParameterTableCTO) server.param().loadParameterTable(List.of(id)).get(0).getContextResident();
        body = new BodyDataProvider(model);
        header = new ColumnHeaderDataProvider(model);
        ConfigRegistry configRegistry = new ConfigRegistry();
        // The column header data layer does not exist yet at this point and is set after the stack
        // is built.
        sortModel = new PTSortModel<>(model.getVariants(), configRegistry, null, body);
        stack = new PTLayerStack(body, header, sortModel, new ColumnGroupModel());
        sortModel.setColumnHeaderDataLayer(stack.colHeadDataLayer);
        stack.colHeadDataLayer.setConfigLabelAccumulator(new PTColHeaderLabelAccumulator(header));
        // The comparators go into the registry the sort model already holds, so sorting uses them.
        new PTSortConfiguration().configureRegistry(configRegistry);
    }

    /** The column of the parameter with the name. */
    int column(String parameter) {
        // Columns without a parameter object are skipped, and the first name that matches wins. An
        // unknown name fails the test with an AssertionError.
        for (int col = 0; col < body.getColumnCount(); col++) {
            PTParameterTO par = body.getColumnObject(col);
            if (par != null && par.getName().getDisplayText().equals(parameter)) {
                return col;
            }
        }
        throw new AssertionError("no column " + parameter);
    }

    /** The row of the variant with the name. */
    int row(String variant) {
        // Starts at 1 because row 0 is the default variant, which is not looked up by name.
        for (int row = 1; row < body.getRowCount(); row++) {
            if (variant.equals(body.getVariantTO(row).getName())) {
                return row;
            }
        }
        throw new AssertionError("no row " + variant);
    }

    /** The display text of a cell, null when empty. */
    String text(String parameter, int row) {
        Object value = body.getDataValue(column(parameter), row);
        // Only parameter columns come back from column(), and their non-null values are read as
        // expressions.
        return value == null ? null : ((de.vw.exam.shared.ws1.types.ExamExpressionTO) value).getDisplayText();
    }

    List<String> variantNames() {
        List<String> names = new ArrayList<>();
        model.getVariants().forEach(v -> names.add(v.getName()));
        return names;
    }

    List<String> columnNames() {
        List<String> names = new ArrayList<>();
        // Lists parameters group by group, so the order reflects the group order first and the
        // parameter order within each group second.
        model.getParameterGroups().forEach(g -> g.getParameters().forEach(p -> names.add(p.getName().getDisplayText())));
        return names;
    }
}
