/*
 * Two labelled text fields hold the lower and upper bound in a two-column grid. setValue pulls the
 * numbers out of any text, getValue writes the fields back in bracket form, and check validates
 * what was typed. Both fields get the caller's listener, so setting their text through setValue
 * can notify it as well.
 */
package de.vw.exam.client.common.ui.controls;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The bounds of a range value, e.g. "[800, 6000]"; the listener hears every change.
 */
public class RangeValueComposite extends Composite {

    /**
     * An optional minus, digits and an optional fraction: "-2.5" matches, but "+3", ".5" and "1e3"
     * do not as whole texts.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private final Text min;
    private final Text max;

    public RangeValueComposite(Composite parent, ModifyListener listener) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(2, false));
        min = field("Minimum:", listener);
        max = field("Maximum:", listener);
    }

    private Text field(String label, ModifyListener listener) {
        new Label(this, SWT.NONE).setText(label);
        Text text = new Text(this, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.addModifyListener(listener);
        return text;
    }

    /** Shows the first two numbers of the value as its bounds. */
    public void setValue(String value) {
        List<String> numbers = new ArrayList<>();
        // find scans anywhere in the text: "[800, 6000]" gives 800 and 6000, "1e3" gives 1 and 3,
        // and further numbers are ignored.
        Matcher matcher = NUMBER.matcher(value == null ? "" : value);
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
        min.setText(numbers.isEmpty() ? "" : numbers.get(0));
        // With a single number the maximum stays empty; with none both do.
        max.setText(numbers.size() < 2 ? "" : numbers.get(1));
    }

    public String getValue() {
        // Does no validation: two empty fields give "[, ]", so call check first.
        return "[" + min.getText().trim() + ", " + max.getText().trim() + "]";
    }

    /** Null when the range is valid, else what is wrong. */
    public String check() {
        String low = min.getText().trim();
        String high = max.getText().trim();
        // matches demands the whole trimmed text, which makes the parseDouble calls below unable
        // to fail.
        if (!NUMBER.matcher(low).matches() || !NUMBER.matcher(high).matches()) {
            return "Minimum and maximum must be numbers.";
        }
        // Equal bounds pass; a minimum of 6000 with a maximum of 800 does not.
        if (Double.parseDouble(low) > Double.parseDouble(high)) {
            return "The minimum must not be greater than the maximum.";
        }
        return null;
    }
}
