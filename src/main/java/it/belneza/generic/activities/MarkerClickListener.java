/*
 * Stores the tapped station marker as the activity's selected station; returning false lets the
 * clustering library still run its default marker-click behaviour.
 */
package it.belneza.generic.activities;

import com.google.maps.android.clustering.ClusterManager;

import it.belneza.generic.data.Stazione;

class MarkerClickListener implements ClusterManager.OnClusterItemClickListener<Stazione> {
    final MainMapActivity activity;

    MarkerClickListener(final MainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClusterItemClick(Stazione stazione) {
        activity.selectedStation = stazione;
        return false;
    }
}
