/*
 * Receives interstitial ad callbacks from the ad SDK. Each callback logs under the PRESAGE tag and
 * sends an analytics event in category ADV, with the outcome as its label.
 */
package it.belneza.generic.activities;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import io.presage.utils.IADHandler;

import it.belneza.generic.PBApplication;
import it.belneza.generic.data.AppPreferences;

class OguryAdListener implements IADHandler {
    final DashActivity activity;

    OguryAdListener(final DashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        Log.i("PRESAGE", "ad closed");
        PBApplication.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ADV")
                .setAction("ogury")
                .setLabel("closed")
                .build());
        // Only closing the ad clears the must-show-interstitial flag; a found or not-found result
        // with no close leaves the flag as it was.
        AppPreferences.setMustShowInterstitial(activity, false);
    }

    @Override
    public void onAdFound() {
        Log.i("PRESAGE", "ad found");
        PBApplication.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ADV")
                .setAction("ogury")
                .setLabel("found")
                .build());
    }

    @Override
    public void onAdNotFound() {
        Log.i("PRESAGE", "ad not found");
        PBApplication.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ADV")
                .setAction("ogury")
                .setLabel("notfound")
                .build());
    }
}
