/*
 * Checks ExpressionTOComparator on a mixed list of values, and TableColumnComparator, which
 * applies that comparator to one column of each row through an IColumnAccessor in either
 * direction. Each value is built by expr() from a plain string.
 */
package de.vw.exam.client.design.param.editor.table.sorting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;
import org.junit.jupiter.api.Test;

/** The order the parameter table editor sorts its rows in. */
class SortingComparatorsTest {

    @Test
    void numbersByValueThenTextsThenNothing() {
        // List.of rejects null elements, so Arrays.asList builds the list that holds the null
        // value.
        List<ExamExpressionTO> values = new ArrayList<>(Arrays.asList(expr("b"), null, expr("10"), expr("a"), expr("9.5")));

        values.sort(new ExpressionTOComparator());

        // "9.5" before "10" shows numbers compare by value; as text "10" would come first. Texts
        // follow the numbers in text order, and null comes last.
        assertEquals(Arrays.asList("9.5", "10", "a", "b", null), texts(values));
    }

    @Test
    void aColumnSortsItsRowsAscendingAndOtherwiseDescending() {
        // Each row is an array and the column index picks its slot. The setter does nothing
        // because sorting only reads.
        IColumnAccessor<ExamExpressionTO[]> accessor = new IColumnAccessor<ExamExpressionTO[]>() {
            @Override
            public Object getDataValue(ExamExpressionTO[] row, int column) {
                return row[column];
            }

            @Override
            public void setDataValue(ExamExpressionTO[] row, int column, Object value) {
            }

            @Override
            public int getColumnCount() {
                return 2;
            }
        };
        List<ExamExpressionTO[]> rows = new ArrayList<>(Arrays.asList(new ExamExpressionTO[] { expr("x"), expr("2") },
                new ExamExpressionTO[] { expr("y"), expr("11") }, new ExamExpressionTO[] { expr("z"), expr("3") }));

        // Column 1 holds 2, 11, 3 for x, y, z; ascending by value gives 2, 3, 11, which is x, z,
        // y.
        rows.sort(new TableColumnComparator<>(1, accessor, new ExpressionTOComparator(), SortDirectionEnum.ASC));
        assertEquals("x,z,y", names(rows));

        // DESC reverses that to 11, 3, 2, which is y, z, x.
        rows.sort(new TableColumnComparator<>(1, accessor, new ExpressionTOComparator(), SortDirectionEnum.DESC));
        assertEquals("y,z,x", names(rows));
    }

    private static ExamExpressionTO expr(String text) {
        return TypedIdUtil.convertToExamExpressionTO(NameUtil.createSimpleStringTO(text));
    }

    private static List<String> texts(List<ExamExpressionTO> values) {
        List<String> texts = new ArrayList<>();
        values.forEach(value -> texts.add(value == null ? null : value.getDisplayText()));
        return texts;
    }

    private static String names(List<ExamExpressionTO[]> rows) {
        List<String> names = new ArrayList<>();
        // Column 0 labels each row so the order can be checked as one string.
        rows.forEach(row -> names.add(row[0].getDisplayText()));
        return String.join(",", names);
    }
}
