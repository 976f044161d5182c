package it.belneza.generic.activities;

import android.annotation.SuppressLint;

import it.belneza.generic.geocode.LocationCallback;

class CameraChangeListener implements LocationCallback {
    final MainMapActivity activity;

    CameraChangeListener(final MainMapActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onLocation(final double lat, final double lon) {
        activity.showNearbyStations(lat, lon);
        // A reported position ends tracking mode, and the options menu is invalidated so it is
        // rebuilt for the new state.
        if (activity.settings.isTracking()) {
            activity.settings.setTracking(activity, false);
            activity.moveToCurrentLocation(false);
            activity.invalidateOptionsMenu();
        }
    }
}
