/*
 * On/off row in the Ethernet settings list, holding its state as the string "true" or "false".
 * bind sets the label, pads the switch, shows the stored state and installs a listener that writes
 * changes back to this item. When sending, EthernetSettings reads the items at positions 4 and 5
 * as the configuration and DHCP flags.
 */
package ethernet.settings;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.gartaro.hardwaretools.R;

import kotlin.jvm.internal.Intrinsics;

import ui.ViewIds;

public final class SwitchItem extends SettingsItem {
    /**
     * title and initialValue hold the construction arguments. equals and hashCode use only these,
     * so toggling the switch never changes equality.
     */
    private final String title;
    private final String initialValue;
    private final int layoutRes;
    private final String label;
    private String value;

    public SwitchItem(String theTitle, String theValue) {
        Intrinsics.checkNotNullParameter(theTitle, "theTitle");
        Intrinsics.checkNotNullParameter(theValue, "theValue");
        this.title = theTitle;
        this.initialValue = theValue;
        this.layoutRes = R.layout.section_item_switch_layout;
        this.label = theTitle;
        this.value = theValue;
    }

    @Override
    public void bind(SettingsViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View containerView = holder.getContainerView();

        // The same switch view is looked up once here and used for padding, clickability and
        // state.
        SwitchCompat switchCompat = (SwitchCompat) (containerView == null ? null : containerView.findViewById(ViewIds.switchView));

        // Integer division of the screen width by the density, then scaled to dp
        double width = ((Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().densityDpi) * 160)/1.5;

        // Example: a screen 1080 px wide at 420 dpi gives 1080 / 420 = 2, times 160 is 320,
        // divided by 1.5 is about 213.3, so 213 px of right padding.
        switchCompat.setPadding(0, 0, (int)width, 0);

        View labelContainer = holder.getContainerView();
        ((TextView) (labelContainer == null ? null : labelContainer.findViewById(ViewIds.label))).setText(getLabel());

        // Only an explicit false disables clicks; the stored state is still shown.
        if (Intrinsics.areEqual(EthernetSettings.instance.getAvailable(), Boolean.FALSE)) {
            switchCompat.setClickable(false);
        }

        // Only the exact string "true" checks the switch; any other value unchecks it, as a
        // recycled view can hold an old checked state. A recycled view's listener is dropped first,
        // so only the user's changes are written back, as "true" or "false".
        switchCompat.setOnCheckedChangeListener(null);
        if (Intrinsics.areEqual(getValue(), "true")) {
            View view = holder.getContainerView();
            ((SwitchCompat) (view == null ? null : view.findViewById(ViewIds.switchView))).setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }
        // Unlike EditTextItem, which goes through the shared list, this listener writes directly
        // to the item bound last.
        switchCompat.setOnCheckedChangeListener((button, isChecked) -> setValue(String.valueOf(isChecked)));
    }

    @Override
    public int getLayoutRes() {
        return this.layoutRes;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public void setValue(String string) {
        Intrinsics.checkNotNullParameter(string, "<set-?>");
        this.value = string;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return "EthernetSwitchSectionItem(theTitle=" + this.title + ", theValue=" + this.initialValue + ")";
    }

    @Override
    public int hashCode() {
        int result = this.title.hashCode();
        result = result * 31 + this.initialValue.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SwitchItem)) return false;
        SwitchItem that = (SwitchItem) other;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        return Intrinsics.areEqual(this.initialValue, that.initialValue);
    }
}
