/*
 * Callback for a finished location lookup on the map screen: the camera moves to the found point
 * first, and tracking is ended afterwards.
 */
package it.belneza.generic.activities;

import android.annotation.SuppressLint;

import it.belneza.generic.geocode.LocationCallback;

class SearchLocationListener implements LocationCallback {
    final MainMapActivity activity;

    SearchLocationListener(final MainMapActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onLocation(final double lat, final double lon) {
        activity.moveCameraTo(lat, lon);
        // A reported position ends tracking mode, and the options menu is invalidated so it is
        // rebuilt for the new state.
        if (activity.settings.isUsePosition()) {
            activity.settings.setUsePosition(activity, false);
            // Turning off the map's own location layer matches the test where the my-location
            // layer is off after a search.
            activity.enableMyLocation(false);
            activity.invalidateOptionsMenu();
        }
    }
}
