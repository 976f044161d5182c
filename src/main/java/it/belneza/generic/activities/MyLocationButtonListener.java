/*
 * Handles the map's my-location button: if device location is off it opens the location settings,
 * otherwise it saves and enables position tracking.
 */
package it.belneza.generic.activities;

import com.google.android.gms.maps.GoogleMap;

class MyLocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener {
    final MainMapActivity activity;

    MyLocationButtonListener(final MainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        boolean cancel = false;
        if (!activity.isLocationEnabled()) {
            activity.openLocationSettings();
            cancel = true;
        } else {
            activity.settings.setUsePosition(activity, true);
            activity.enableMyLocation(true);
        }
        // Returning true consumes the click, so the map skips its default move to the user's
        // location while location is off.
        return cancel;
    }
}
