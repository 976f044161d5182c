package it.belneza.generic.activities;

import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements com.google.android.gms.maps.m {
    final MainMapActivity activity;

    MapClickListener(final MainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(LatLng latLng) {
        // Tapping the map always turns tracking off, whatever its previous state.
        activity.settings.setUsePosition(activity, false);
        activity.enableMyLocation(false);
    }
}
