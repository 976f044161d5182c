/*
 * Keeps the dialog's checks and the preference's selected array in step, treating entry 0 as an
 * exclusive choice: checking it clears all others, checking any other clears it, and unchecking
 * the last other entry checks it again.
 */
package it.belneza.generic.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

class MultiSelectClickListener implements DialogInterface.OnMultiChoiceClickListener {
	final ListPreferenceMultiSelect preference;
	
	MultiSelectClickListener(ListPreferenceMultiSelect preference) {
		this.preference = preference;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// update model, selected[]
		if ((which == 0) && isChecked) {
			ListView list = ((AlertDialog)dialog).getListView();
			for(int i=1; i<list.getCount(); i++) {
				list.setItemChecked(i, false);
				preference.selected[i] = false;
			}
		} else {
			preference.selected[which] = isChecked;
			if(!isChecked) {
				boolean otherChecked = false;
				for(int i=1; i<preference.selected.length; i++) {
					if (preference.selected[i]) {
						otherChecked = true;
						break;
					}
				}
				// Example: with entries 0..2 and only 2 checked, unchecking 2 leaves none checked,
				// so 0 is checked again.
				if (!otherChecked) {
					((AlertDialog)dialog).getListView().setItemChecked(0, true);
					preference.selected[0] = true;
				}
			} else {
				((AlertDialog)dialog).getListView().setItemChecked(0, false);
				preference.selected[0] = false;
			}
		}
	}

}
