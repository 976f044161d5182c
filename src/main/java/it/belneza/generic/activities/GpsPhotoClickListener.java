/*
 * Starts photo capture for the shown station only when a location fix is available, because the
 * photo activity is given that fix along with the station and its name. Without a fix it shows a
 * dialog saying GPS is needed.
 */
package it.belneza.generic.activities;

import android.app.AlertDialog;
import android.location.Location;
import android.view.View;

import it.belneza.pompebianche.R;

class GpsPhotoClickListener implements View.OnClickListener {

    final StationDetails activity;

    GpsPhotoClickListener(StationDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Location fix = activity.currentLocation();
        if (fix != null) {
            PhotoActivity.start(activity, activity.station, activity.station.name, fix);
        } else {
            new AlertDialog.Builder(activity).setMessage(R.string.newstation_wantsgps)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
