/*
 * Base for settings rows: each supplies a layout id, a string value and a bind that fills a row;
 * the default bind only checks the holder.
 */
package ethernet.settings;

import kotlin.jvm.internal.Intrinsics;

public abstract class SettingsItem {

    public abstract int getLayoutRes();

    public abstract String getValue();

    public abstract void setValue(String string);

    public void bind(SettingsViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
    }
}
