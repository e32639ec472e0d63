package de.vw.exam.client.common.ui.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A check box for each literal of a multi-enum value, e.g. "[A, B, C]"; the value is the checked
 * literals, written with the brackets of the literal list: "[A, C]".
 */
public class MultiEnumValueComposite extends Composite {

    private String open = "";
    private String close = "";

    public MultiEnumValueComposite(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(1, false));
    }

    /** One check box per literal of the literal list, checked when the checked value names it. */
    public void setValues(String literals, String checked) {
        // The boxes of an earlier call are disposed, so each call rebuilds the list.
        for (Control child : getChildren()) {
            child.dispose();
        }
        String trimmed = literals.trim();
        // The first character picks the bracket pair. "(A, B)" gives "(" and ")"; "A, B" gives no
        // brackets.
        int bracket = trimmed.isEmpty() ? -1 : "[({".indexOf(trimmed.charAt(0));
        open = bracket < 0 ? "" : "[({".substring(bracket, bracket + 1);
        close = bracket < 0 ? "" : "])}".substring(bracket, bracket + 1);
        List<String> chosen = split(checked);
        for (String literal : split(literals)) {
            Button box = new Button(this, SWT.CHECK);
            box.setText(literal);
            box.setSelection(chosen.contains(literal));
        }
        layout();
    }

    public String getValue() {
        List<String> chosen = new ArrayList<>();
        for (Control child : getChildren()) {
            // Every child is a check box, since setValues creates nothing else.
            if (((Button) child).getSelection()) {
                chosen.add(((Button) child).getText());
            }
        }
        // With nothing checked, the brackets remain: "[]".
        return open + String.join(", ", chosen) + close;
    }

    /** The literals of a list: without brackets, blanks and quotes. */
    static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        // At most one opening bracket and one closing bracket are removed, of any kind: "[A, B)"
        // gives "A, B".
        String inner = list == null ? "" : list.trim().replaceAll("^[\\[({]|[\\])}]$", "");
        for (String item : inner.split(",")) {
            // One quote is removed at each end: "'A'" gives A. Empty items are dropped, so "[]",
            // "" and null give an empty list.
            String literal = item.trim().replaceAll("^['\"]|['\"]$", "");
            if (!literal.isEmpty()) {
                items.add(literal);
            }
        }
        return items;
    }
}
