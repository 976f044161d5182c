/*
 * A tap anywhere on the map turns off position tracking: the saved setting is cleared and the
 * activity's my-location display is switched off.
 */
package it.belneza.generic.activities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements GoogleMap.OnMapClickListener {
    final MainMapActivity activity;

    MapClickListener(final MainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        activity.settings.setUsePosition(activity, false);
        activity.enableMyLocation(false);
    }
}
