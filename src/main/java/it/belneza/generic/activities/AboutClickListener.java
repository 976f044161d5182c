/*
 * Opens the About screen when the dashboard's About view is tapped, starting AboutActivity with an
 * explicit intent from the dashboard.
 */
package it.belneza.generic.activities;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final DashActivity activity;

    AboutClickListener(final DashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(activity, AboutActivity.class);
        activity.startActivity(i);
    }
}
