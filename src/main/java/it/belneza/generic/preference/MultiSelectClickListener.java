package it.belneza.generic.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

/**
 * Keeps the preference's selected array in step with the dialog checks. Entry 0 is exclusive of
 * all other entries.
 */
class MultiSelectClickListener implements DialogInterface.OnMultiChoiceClickListener {
	final ListPreferenceMultiSelect preference;
	
	MultiSelectClickListener(ListPreferenceMultiSelect preference) {
		this.preference = preference;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean val) {
		// update model, selected[]
		if ((which == 0) && val) {
			ListView list = ((AlertDialog)dialog).getListView();
			for(int i=1; i<list.getCount(); i++) {
				list.setItemChecked(i, false);
				preference.selected[i] = false;
			}
		} else {
			preference.selected[which] = val;
			// Unchecking the last other entry re-checks entry 0, so one entry always stays
			// checked. Checking any other entry clears entry 0.
			if(!val) {
				boolean check = false;
				for(int i=1; i<preference.selected.length; i++) {
					if (preference.selected[i]) {
						check = true;
						break;
					}
				}
				if (!check) {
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
