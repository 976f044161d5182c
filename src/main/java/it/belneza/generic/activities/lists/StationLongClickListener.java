package it.belneza.generic.activities.lists;

import android.view.View;
import android.widget.AdapterView;

import it.belneza.generic.data.Stazione;
import it.belneza.generic.data.GeoPlace;

class StationLongClickListener implements AdapterView.OnItemLongClickListener {
	final ListOfStationsActivity activity;

	StationLongClickListener(ListOfStationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index,
			long id) {
		boolean ret = false;
		GeoPlace clickedItem = (GeoPlace) activity.getListView()
				.getItemAtPosition(index);
		// The class must match exactly. Subclasses and other GeoPlace rows get no quick
		// actions, and the long click is not consumed.
		if ((clickedItem != null) && clickedItem.getClass() == Stazione.class) {
			activity.showQuickActions(view, (Stazione) clickedItem);
			ret = true;
		}
		// Returning false leaves the long click unhandled for the list.
		return ret;
	}
}
