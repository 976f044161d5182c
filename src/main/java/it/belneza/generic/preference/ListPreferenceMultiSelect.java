package it.belneza.generic.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A {@link ListPreference} that displays a list of entries as a dialog and allows multiple selections<p>
 * This preference will store a string into the SharedPreferences.<br /> 
 * This string will be the values selected from the {@link #setEntryValues(CharSequence[])} array.
 */
public class ListPreferenceMultiSelect extends ListPreference {

	/**
	 * One flag per entry, at the same index as entryValues. The array is rebuilt when the entries
	 * change and each time the dialog opens.
	 */
	boolean[] selected;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Built in code there are no entries yet; setEntries makes the array then.
		if (getEntries() != null) {
			selected = new boolean[getEntries().length];
		}
	}

	public ListPreferenceMultiSelect(Context context) {
		this(context, null);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();

		if (entries == null || entryValues == null || entries.length != entryValues.length ) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array which are both the same length");
		}

		selected = new boolean[entries.length];

		selectCurrentValues();

		builder.setMultiChoiceItems(entries, selected, new MultiSelectClickListener(this));
	}

	/**
	 * Stored values are joined with the ',' separator, e.g. "a','b" splits to ["a", "b"]. No value
	 * or an empty string returns null, not an empty array. A CharSequence that is not a String
	 * throws ClassCastException.
	 */
	public static String[] splitValues(CharSequence value) {
		if (value == null || "".equals(value)) {
			return null;
		}
		return ((String) value).split("','"); 
	}

	private void selectCurrentValues() {
		CharSequence[] entryValues = getEntryValues();

		String value = getValue();
		String[] values = splitValues(value);
		if (values != null) {
			for (int i=0; i<values.length; i++) {
				String val = values[i].trim();
				for(int j=0; j<entryValues.length; j++) {
					// Stored values that match no entry value are ignored.
					if (entryValues[j].equals(val)) {
						selected[j] = true;
						break;
					}
				}
			}
		} else {
			// With nothing stored, the first entry is checked. MultiSelectClickListener treats
			// index 0 as exclusive of the rest.
			selected[0] = true;
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		CharSequence[] entryValues = getEntryValues();
		if (positiveResult && entryValues != null) {
			StringBuffer value = new StringBuffer();
			for (int i=0; i<entryValues.length; i++) {
				if (selected[i]) {
					// Every selected value is followed by the separator, e.g. a and b give
					// "a','b','". The trailing separator is cut off before saving.
					value.append(entryValues[i]).append("','"); 
				}
			}

			// The listener receives the StringBuffer still holding the trailing separator, not the
			// String that gets stored.
			if (callChangeListener(value)) {
				String val = value.toString();
				// cut away the trailing separator added after each entry
				setValue(val.length() > 0 ? val.substring(0, val.length()-"','".length()) : val);
			}
		}
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		selected = new boolean[entries.length];
	}
}
