/*
 * Opens the preferences screen when the dashboard's settings view is tapped; the intent is built
 * from the dashboard's base context.
 */
package it.belneza.generic.activities;

import android.content.Intent;
import android.view.View;

class PreferencesClickListener implements View.OnClickListener {
    final DashActivity activity;

    PreferencesClickListener(final DashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(activity.getBaseContext(), Preferences.class);
        activity.startActivity(i);
    }
}
