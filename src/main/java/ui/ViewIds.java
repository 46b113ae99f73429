package ui;

import com.gartaro.hardwaretools.R;

/**
 * Ids of the views in the shared item layouts. Several names stand for one view: headerName and
 * headerText, titleText and label, valueSwitch and switchView, valueEditText and editText.
 */
public final class ViewIds {
    /**
     * Aliases share one id, so either name finds the same view. Changing a layout id changes both
     * names.
     */
    public static final int headerName = R.id.header_text;
    public static final int headerText = R.id.header_text;
    public static final int titleText = R.id.label;
    public static final int label = R.id.label;
    public static final int valueText = R.id.value_text;
    public static final int valueSwitch = R.id.value_switch;
    public static final int switchView = R.id.value_switch;
    public static final int valueEditText = R.id.value_edit_text;
    public static final int editText = R.id.value_edit_text;
    public static final int valueSpinner = R.id.value_spinner;

    private ViewIds() {
    }
}
