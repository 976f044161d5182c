package it.belneza.generic.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

class SearchSaveListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;
    final Stazione station;
    final View view;
    SearchSaveListener(final MainMapActivity activity, final View view, final Stazione station) {
        this.activity = activity;
        this.view = view;
        this.station = station;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText search = (EditText) view.findViewById(R.id.search_edit);
        // The text is stored as the station name exactly as typed, even when empty, before saving
        // finishes.
        station.name = search.getText().toString();
        activity.askStationAddress(station);
    }
}
