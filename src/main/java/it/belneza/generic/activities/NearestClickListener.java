/*
 * Opens the nearest-stations list from the dashboard by calling NearestActivity.launch with zero
 * for all three arguments.
 */
package it.belneza.generic.activities;

import android.view.View;

import it.belneza.generic.activities.lists.NearestActivity;

class NearestClickListener implements View.OnClickListener {
    final DashActivity activity;

    NearestClickListener(final DashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NearestActivity.launch(activity, 0d, 0d, 0);
    }
}
