/*
 * Section title row. bind puts the label into the header text view and shows nothing else, while
 * getValue and setValue only keep a string. refresh adds one of these at the top of the list with
 * an empty value.
 */
package ethernet.settings;

import android.view.View;
import android.widget.TextView;

import com.gartaro.hardwaretools.R;

import kotlin.jvm.internal.Intrinsics;

import ui.ViewIds;

public final class HeaderItem extends SettingsItem {
    /**
     * title and initialValue hold the construction arguments and are the only fields equals,
     * hashCode and toString use.
     */
    private final String title;
    private final String initialValue;
    private final int layoutRes;
    private final String label;
    private String value;

    public HeaderItem(String theTitle, String theValue) {
        Intrinsics.checkNotNullParameter(theTitle, "theTitle");
        Intrinsics.checkNotNullParameter(theValue, "theValue");
        this.title = theTitle;
        this.initialValue = theValue;
        // This layout id is also the adapter's view type, so recycled header rows go only to
        // header items.
        this.layoutRes = R.layout.settings_header_layout;
        this.label = theTitle;
        this.value = theValue;
    }

    @Override
    public void bind(SettingsViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The label comes from the title, so a header's text is fixed for the life of the item.
        View containerView = holder.getContainerView();
        ((TextView) (containerView == null ? null : containerView.findViewById(ViewIds.headerText))).setText(getLabel());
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
        return "EthernetHeaderItem(theTitle=" + this.title + ", theValue=" + this.initialValue + ")";
    }

    @Override
    public int hashCode() {
        // The mutable value is left out of the hash, so setValue does not change where the item
        // lands in a hash-based collection.
        int result = this.title.hashCode();
        result = result * 31 + this.initialValue.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HeaderItem)) return false;
        HeaderItem that = (HeaderItem) other;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        return Intrinsics.areEqual(this.initialValue, that.initialValue);
    }
}
