package it.belneza.generic.activities;

import it.belneza.generic.data.Stazione;

class MarkerClickListener implements com.google.maps.android.a.h<Stazione> {
    final MainMapActivity activity;

    MarkerClickListener(final MainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(Stazione stazione) {
        // Records the tapped station; the return value is always false.
        activity.selectedStation = stazione;
        return false;
    }
}
