/*
 * Broadcast receiver that forwards every intent it receives to the map activity's wake-lock
 * update; which broadcasts reach it depends on how the activity registers it.
 */
package it.belneza.generic.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PowerStateReceiver extends BroadcastReceiver {
    final MainMapActivity activity;

    PowerStateReceiver(final MainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Power connected or disconnected: hold or release the wake lock accordingly.
        activity.updateWakeLockForPower();
    }
}
