/*
 * Editable address row in the Ethernet settings list. bind fills the label and field from this
 * item, then attaches a text watcher that writes each edit into the shared EthernetSettings list
 * at the item's index, where applyConfiguration later reads it. The index equals the item's list
 * position, which EthernetSettings sets when it adds the item. Each bind first drops the watcher
 * left on a recycled field, tracked through the field's tag, so only the currently bound item
 * receives edits.
 */
package ethernet.settings;

import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.hardwaretools.R;

import kotlin.jvm.internal.Intrinsics;

import ui.ViewIds;

public final class EditTextItem extends SettingsItem {
    /**
     * title and initialValue hold the construction arguments. equals, hashCode and toString use
     * only these and the index, so edits to value never change equality or hash.
     */
    private final String title;
    private final String initialValue;
    private final int layoutRes;
    private final String label;
    /**
     * Current text. It starts at the construction value and is replaced by refresh when a device
     * configuration loads, and by the watcher on every keystroke.
     */
    private String value;
    private final int index;

    public EditTextItem(String theTitle, String theValue, int index) {
        Intrinsics.checkNotNullParameter(theTitle, "theTitle");
        Intrinsics.checkNotNullParameter(theValue, "theValue");
        this.title = theTitle;
        this.initialValue = theValue;
        this.index = index;
        this.layoutRes = R.layout.section_item_text_edit_layout;
        this.label = theTitle;
        this.value = theValue;
    }

    @Override
    public void bind(SettingsViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View containerView = holder.getContainerView();
        ((TextView) (containerView == null ? null : containerView.findViewById(ViewIds.label))).setText(getLabel());

        View editTextContainer = holder.getContainerView();
        // A recycled view's watcher, kept in its tag, is removed before the text is set, so it
        // writes nothing into the item it was bound to.
        EditText recycledText = (EditText) (editTextContainer == null ? null : editTextContainer.findViewById(ViewIds.editText));
        if (recycledText.getTag() instanceof TextWatcher) {
            recycledText.removeTextChangedListener((TextWatcher) recycledText.getTag());
        }
        ((EditText) (editTextContainer == null ? null : editTextContainer.findViewById(ViewIds.editText))).setText(new SpannableStringBuilder(getValue()));

        View editTextView = holder.getContainerView();
        final EditText editText = (EditText) (editTextView == null ? null : editTextView.findViewById(ViewIds.editText));
        // Plain text input, so the dots of an address are typed like any other character.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        // Only an explicit false blocks focus, so with available null or true the field stays
        // editable.
        if (Intrinsics.areEqual(EthernetSettings.instance.getAvailable(), Boolean.FALSE)) {
            editText.setFocusable(false);
        }

        // A new watcher is added on every bind, and kept in the tag for the next bind to remove.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole current text, not just the changed range, and goes through the
                // shared list rather than this object. While the list is unchanged,
                // items.get(getIndex()) is this item, because its index is its position.
                EthernetSettings.instance.getItems().get(getIndex()).setValue(editText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };
        editText.setTag(watcher);
        editText.addTextChangedListener(watcher);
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

    public final int getIndex() {
        return this.index;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return "EthernetEditTextSectionItem(theTitle=" + this.title + ", theValue=" + this.initialValue + ", index=" + this.index + ")";
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over title, initial value and index, matching the fields
        // equals compares.
        int result = this.title.hashCode();
        result = result * 31 + this.initialValue.hashCode();
        result = result * 31 + this.index;
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EditTextItem)) return false;
        EditTextItem that = (EditTextItem) other;
        if (!Intrinsics.areEqual(this.title, that.title)) return false;
        if (!Intrinsics.areEqual(this.initialValue, that.initialValue)) return false;
        return this.index == that.index;
    }
}
