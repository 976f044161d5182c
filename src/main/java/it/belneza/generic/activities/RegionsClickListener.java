package it.belneza.generic.activities;

import android.content.Intent;
import android.view.View;

import it.belneza.generic.activities.lists.RegionsActivity;

class RegionsClickListener implements View.OnClickListener {
    final DashActivity activity;

    RegionsClickListener(final DashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the regions list with no extras, and the dashboard stays on the back stack.
        Intent i = new Intent(activity, RegionsActivity.class);
        activity.startActivity(i);
    }
}
