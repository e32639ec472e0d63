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
 * Start, stop and step of a Python range; its value is "range(start, stop)" or
 * "range(start, stop, step)". The listener hears every change.
 */
public class RangeValueComposite extends Composite {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    private final Text start;
    private final Text stop;
    private final Text step;

    public RangeValueComposite(Composite parent, ModifyListener listener) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(2, false));
        start = field("Start:", listener);
        stop = field("Stop:", listener);
        step = field("Step (optional):", listener);
    }

    private Text field(String label, ModifyListener listener) {
        new Label(this, SWT.NONE).setText(label);
        Text text = new Text(this, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.addModifyListener(listener);
        return text;
    }

    /** Shows the numbers of the value, e.g. of "range(0, 10, 2)", in their order. */
    public void setValue(String value) {
        List<String> numbers = new ArrayList<>();
        Matcher matcher = NUMBER.matcher(value == null ? "" : value);
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
        Text[] fields = { start, stop, step };
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(i < numbers.size() ? numbers.get(i) : "");
        }
    }

    public String getValue() {
        String bounds = start.getText().trim() + ", " + stop.getText().trim();
        String s = step.getText().trim();
        return "range(" + bounds + (s.isEmpty() ? "" : ", " + s) + ")";
    }

    /** Null when the range is valid, else what is wrong. */
    public String check() {
        if (!NUMBER.matcher(start.getText().trim()).matches()) {
            return "Start must be an integer.";
        }
        if (!NUMBER.matcher(stop.getText().trim()).matches()) {
            return "Stop must be an integer.";
        }
        String s = step.getText().trim();
        if (!s.isEmpty() && (!NUMBER.matcher(s).matches() || Integer.parseInt(s) == 0)) {
            return "Step must be an integer other than 0.";
        }
        return null;
    }
}
