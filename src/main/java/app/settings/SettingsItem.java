/*
 * Models the rows of a settings list: a header, a switch, a numeric text field and a picker. Each
 * row's getViewType returns its layout resource, which the adapter uses both as the view type and
 * as the layout to inflate. bind fills that layout's child views, found through ViewIds. User
 * changes are written back to SettingsManager.INSTANCE.getDisplayedItems() at the adapter position
 * captured when the row was bound. The text field also reports focus and saved values through
 * optional SettingsManager callbacks.
 */
package app.settings;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.gartaro.hardwaretools.R;
import com.gartaro.xhl.SettingItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import ui.ViewIds;

public abstract class SettingsItem {

	/**
	 * Returns a layout resource id; rows that share it share recycled views.
	 */
	abstract public int getViewType();

	/**
	 * The default does nothing, so a subclass that skips overriding it leaves the inflated layout
	 * unchanged.
	 */
	public void bind(SettingsViewHolder holder) {
	}

	/**
	 * Title-only row; equality and hashCode depend on the title alone, and hashCode needs a
	 * non-null title.
	 */
	public static final class HeaderItem extends SettingsItem {
		private final String title;
		private int layoutRes;

		public HeaderItem(final String name) {
			this.title = name;
			this.layoutRes = R.layout.settings_header_layout;
			new ArrayList<>();
		}

		@Override
		public void bind(SettingsViewHolder holder) {
			((TextView) holder.getView().findViewById(ViewIds.headerName)).setText(title);
		}

		@Override
		public int getViewType() {
			return layoutRes;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof HeaderItem)) return false;

			HeaderItem that = (HeaderItem) o;

			// Intrinsics.areEqual is null-safe: two null titles count as equal, and otherwise it
			// compares with equals.
			return Intrinsics.areEqual(this.title, that.title);
		}

		@Override
		public int hashCode() {
			return title.hashCode();
		}

		@Override
		public String toString() {
			return "SettingsHeaderItem(name=" + title + ')';
		}
	}

	/**
	 * Row with an on/off switch; valueIndex 1 shows it checked, and any other value, such as 0 or
	 * 2, shows it unchecked.
	 */
	public static final class SwitchItem extends SettingsItem {
		private final int infoType;
		private final ArrayList<String> values;
		private int layoutRes;
		private final boolean enabled;

		public  final int getInfoType() {
			return this.infoType;
		}

		public final ArrayList<String> getValues() {
			return this.values;
		}

		public final boolean isEnabled() {
			return this.enabled;
		}

		/**
		 * The layout is fixed here, so every SwitchItem has the same view type.
		 */
		public SwitchItem(final String title, int valueIndex, int infoType, final ArrayList<String> values, final boolean enabled) {
			this.title = title;
			this.valueIndex = valueIndex;
			this.infoType = infoType;
			this.values = values;
			this.enabled = enabled;
			this.layoutRes = R.layout.section_item_switch_layout;
		}

		/**
		 * Stores the new checked state in the displayed item at the position captured in bind, not
		 * at the holder's current position.
		 */
		private static final void onSwitchChanged(final int position, final CompoundButton button, boolean isChecked) {
			SettingsManager.INSTANCE.getDisplayedItems().get(position).setBoolValue(isChecked);
		}

		public void bind(final SettingsViewHolder holder) {
			// Captured once per bind; the listener set below keeps writing to this index until the
			// row is bound again.
			final int position = holder.getAdapterPosition();
			((TextView) holder.getView().findViewById(ViewIds.titleText)).setText(this.getTitle());
			// A recycled row's listener is dropped first, so setting this row's state writes nothing.
			((SwitchCompat) holder.getView().findViewById(ViewIds.valueSwitch)).setOnCheckedChangeListener(null);
			((SwitchCompat) holder.getView().findViewById(ViewIds.valueSwitch)).setChecked(this.getValueIndex() == 1);
			((SwitchCompat) holder.getView().findViewById(ViewIds.valueSwitch)).setEnabled(this.isEnabled());
			int width = Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().densityDpi;
			((SwitchCompat) holder.getView().findViewById(ViewIds.valueSwitch)).setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(position, buttonView, isChecked));
		}

		@Override
		public int getViewType() {
			return layoutRes;
		}

		private final String title;

		private final int valueIndex;

		public String getTitle() {
			return title;
		}

		public int getValueIndex() {
			return valueIndex;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof SwitchItem)) return false;

			SwitchItem that = (SwitchItem) o;

			if (!Intrinsics.areEqual(this.getTitle(), that.getTitle())) return false;
			if (this.getValueIndex() != that.getValueIndex()) return false;
			if (this.getInfoType() != that.getInfoType()) return false;
			if (!Intrinsics.areEqual(this.getValues(), that.getValues())) return false;
			return this.isEnabled() == that.isEnabled();
		}

		@Override
		public int hashCode() {
			// Folds the fields together with the multiplier 31; for example, a title hash h and
			// valueIndex 1 give 31*h + 1 before the remaining fields are folded in. Equal items
			// therefore get equal hashes. A null title or null values list makes this call fail.
			int result = getTitle().hashCode();
			result = 31 * result + getValueIndex();
			result = 31 * result + getInfoType();
			result = 31 * result + getValues().hashCode();
			result = 31 * result + (isEnabled() ? 1 : 0);
			return result;
		}

		@Override
		public String toString() {
			return "SettingsSwitchSectionItem(title=" + getTitle() + ", valueIndex=" + getValueIndex() + ", settingsInfoType=" + getInfoType() + ", values=" + getValues() + ", isEnabled=" + isEnabled() + ')';
		}
	}

	/**
	 * Row with a numeric text field; valueIndex is shown as decimal text, and pressing the
	 * keyboard's Next action saves the parsed number.
	 */
	public static final class EditTextItem extends SettingsItem {
		private final int infoType;
		private final ArrayList<String> values;
		private int layoutRes;
		private final boolean enabled;

		public  final int getInfoType() {
			return this.infoType;
		}

		public final ArrayList<String> getValues() {
			return this.values;
		}

		public final boolean isEnabled() {
			return this.enabled;
		}

		public EditTextItem(final String title, int valueIndex, int infoType, final ArrayList<String> values, final boolean enabled) {
			this.title = title;
			this.valueIndex = valueIndex;
			this.infoType = infoType;
			this.values = values;
			this.enabled = enabled;
			this.layoutRes = R.layout.section_item_text_edit_layout;
		}

		/**
		 * Losing focus does nothing; only gaining focus reaches the callback.
		 */
		private static final void onFocusChanged(final int position, final View view, boolean hasFocus) {
			if (hasFocus) {
				// Gaining focus reports this row's position to the row-focused callback, if one is
				// set.
				Function1<Integer, Unit> rowFocusedCallback = SettingsManager.INSTANCE.getRowFocusedCallback();
				if (rowFocusedCallback != null) {
					rowFocusedCallback.invoke(position);
				}

			}
		}

		/**
		 * Handles only IME_ACTION_NEXT; any other action returns false, so it is reported as not
		 * consumed. First the focus moves to the next focusable view. If such a view exists but
		 * refuses focus, the method returns true and nothing is saved. Otherwise, text "42" saves
		 * 42 and then runs the value-saved callback.
		 */
		private static final boolean onEditorAction(EditText edTxtValue, final int position, TextView view, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				View focusedView = view.focusSearch(View.FOCUS_FORWARD);
				if (focusedView != null) {
					if (!focusedView.requestFocus(View.FOCUS_FORWARD)) {
						return true;
					}
				}

				// Empty or non-numeric text is not saved, and the setting keeps its value.
				int value;
				try {
					// Text such as "4x", or "3000000000", which is beyond int range, throws here
					// and so leaves the value unchanged; "-5" parses and is saved.
					value = Integer.parseInt(edTxtValue.getText().toString());
				} catch (NumberFormatException e) {
					return false;
				}
				SettingsManager.INSTANCE.getDisplayedItems().get(position).setIntValue(value);
				Function0<Unit> valueSavedCallback = SettingsManager.INSTANCE.getValueSavedCallback();
				if (valueSavedCallback != null) {
					valueSavedCallback.invoke();
				}

			}

			return false;
		}

		public void bind(final SettingsViewHolder holder) {
			final EditText edTxtValue;
			// The position is captured once, as in SwitchItem, and both listeners below write to
			// or report this index.
			final int position = holder.getAdapterPosition();
			((TextView) holder.getView().findViewById(ViewIds.titleText)).setText(this.getTitle());
			((EditText) holder.getView().findViewById(ViewIds.valueEditText)).setText(new SpannableStringBuilder(String.valueOf(this.getValueIndex())));
			((EditText) holder.getView().findViewById(ViewIds.valueEditText)).setEnabled(this.isEnabled());
			// Listeners are set again on every bind and replace those of any earlier row that used
			// this recycled view.
			edTxtValue = holder.getView().findViewById(ViewIds.valueEditText);
			edTxtValue.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(position, v, hasFocus));
			// The lambda reads the text from the captured EditText, not from the TextView passed
			// in, although both are the same view here.
			edTxtValue.setOnEditorActionListener((v, actionId, keyEvent) -> onEditorAction(edTxtValue, position, v, actionId, keyEvent));
		}

		@Override
		public int getViewType() {
			return layoutRes;
		}

		private final String title;

		private final int valueIndex;

		public String getTitle() {
			return title;
		}

		public int getValueIndex() {
			return valueIndex;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof EditTextItem)) return false;

			EditTextItem that = (EditTextItem) o;

			if (!Intrinsics.areEqual(this.getTitle(), that.getTitle())) return false;
			if (this.getValueIndex() != that.getValueIndex()) return false;
			if (this.getInfoType() != that.getInfoType()) return false;
			if (!Intrinsics.areEqual(this.getValues(), that.getValues())) return false;
			return this.isEnabled() == that.isEnabled();
		}

		@Override
		public int hashCode() {
			int result = getTitle().hashCode();
			result = 31 * result + getValueIndex();
			result = 31 * result + getInfoType();
			result = 31 * result + getValues().hashCode();
			result = 31 * result + (isEnabled() ? 1 : 0);
			return result;
		}

		@Override
		public String toString() {
			return "SettingsEditTextSectionItem(title=" + getTitle() + ", valueIndex=" + getValueIndex() + ", settingsInfoType=" + getInfoType() + ", values=" + getValues() + ", isEnabled=" + isEnabled() + ')';
		}
	}

	/**
	 * Row with a drop-down list of values; valueIndex selects the entry shown, and a user choice
	 * is stored as that entry's index.
	 */
	public static final class PickerItem extends SettingsItem {
		private final int infoType;
		private final ArrayList<String> values;
		private int layoutRes;
		private final boolean enabled;

		public  final int getInfoType() {
			return this.infoType;
		}

		public final ArrayList<String> getValues() {
			return this.values;
		}

		public final boolean isEnabled() {
			return this.enabled;
		}

		public PickerItem(final String title, int valueIndex, int infoType, final ArrayList<String> values, final boolean enabled) {
			this.title = title;
			this.valueIndex = valueIndex;
			this.infoType = infoType;
			this.values = values;
			this.enabled = enabled;
			this.layoutRes = R.layout.section_item_spinner_layout;
		}

		public void bind(final SettingsViewHolder holder) {
			final int position = holder.getAdapterPosition();
			((TextView) holder.getView().findViewById(ViewIds.titleText)).setText(this.getTitle());
			// Built on each bind over the item's own values list with the platform's drop-down
			// item layout.
			ArrayAdapter adapter = new ArrayAdapter(holder.getView().getContext(), android.R.layout.simple_spinner_dropdown_item, this.getValues());
			Spinner spinner =  holder.getView().findViewById(ViewIds.valueSpinner);
			spinner.setAdapter(adapter);
			spinner.setEnabled(this.isEnabled());
			// An index past the list's end is skipped: with 3 values, valueIndex 3 leaves the
			// spinner's current selection unchanged.
			if (this.getValueIndex() < this.getValues().size()) {
				// The selection is set before this bind's listener is attached, with no animation.
				spinner.setSelection(this.getValueIndex(), false);
			}

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView parent, View view, int item, long id) {
					// Stores the chosen entry's index in values, not its text, at the position
					// captured in bind.
					SettingsManager.INSTANCE.getDisplayedItems().get(position).setIntValue(item);
				}

				// Clearing the selection changes nothing.
				public void onNothingSelected(AdapterView parent) {
				}
			});
		}

		@Override
		public int getViewType() {
			return layoutRes;
		}

		private final String title;

		private final int valueIndex;

		public String getTitle() {
			return title;
		}

		public int getValueIndex() {
			return valueIndex;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof PickerItem)) return false;

			PickerItem that = (PickerItem) o;

			if (!Intrinsics.areEqual(this.getTitle(), that.getTitle())) return false;
			if (this.getValueIndex() != that.getValueIndex()) return false;
			if (this.getInfoType() != that.getInfoType()) return false;
			if (!Intrinsics.areEqual(this.getValues(), that.getValues())) return false;
			return this.isEnabled() == that.isEnabled();
		}

		@Override
		public int hashCode() {
			int result = getTitle().hashCode();
			result = 31 * result + getValueIndex();
			result = 31 * result + getInfoType();
			result = 31 * result + getValues().hashCode();
			result = 31 * result + (isEnabled() ? 1 : 0);
			return result;
		}

		@Override
		public String toString() {
			return "SettingsPickerSectionItem(title=" + getTitle() + ", valueIndex=" + getValueIndex() + ", settingsInfoType=" + getInfoType() + ", values=" + getValues() + ", isEnabled=" + isEnabled() + ')';
		}
	}
}
