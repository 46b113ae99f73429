/*
 * Read-only row showing a label and a value, used for the current address, mask and MAC rows. bind
 * copies the label and the stored value into the row each time, so a value changed by setValue
 * appears only after the row is bound again. Equality and hashing use only the title and the
 * initial value.
 */
package ethernet.settings;

import android.view.View;
import android.widget.TextView;

import com.gartaro.hardwaretools.R;

import kotlin.jvm.internal.Intrinsics;

import ui.ViewIds;

public final class TextItem extends SettingsItem {
    private final String title;
    private final String initialValue;
    private final int layoutRes;
    private final String label;
    private String value;

    public TextItem(String theTitle, String theValue) {
        Intrinsics.checkNotNullParameter(theTitle, "theTitle");
        Intrinsics.checkNotNullParameter(theValue, "theValue");
        this.title = theTitle;
        this.initialValue = theValue;
        // This layout id is also the adapter's view type, so recycled rows of this layout go only
        // to TextItems.
        this.layoutRes = R.layout.section_item_layout;
        this.label = theTitle;
        this.value = theValue;
    }

    @Override
    public void bind(SettingsViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View containerView = holder.getContainerView();
        ((TextView) (containerView == null ? null : containerView.findViewById(ViewIds.label))).setText(getLabel());

        // The value text is rewritten on every bind, which clears anything a previous item left on
        // a recycled row.
        View valueContainer = holder.getContainerView();
        ((TextView) (valueContainer == null ? null : valueContainer.findViewById(ViewIds.valueText))).setText(getValue());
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
        return "EthernetTextSectionItem(theTitle=" + this.title + ", theValue=" + this.initialValue + ")";
    }

    @Override
    public int hashCode() {
        // The 31-multiplier hash covers only the construction arguments, matching equals.
        int result = this.title.hashCode();
        result = result * 31 + this.initialValue.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TextItem)) return false;
        TextItem that = (TextItem) other;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        return Intrinsics.areEqual(this.initialValue, that.initialValue);
    }
}
