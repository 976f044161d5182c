/*
 * Starts the favourites list screen when the dashboard's favourites view is tapped, using an
 * explicit intent built from the dashboard activity.
 */
package it.belneza.generic.activities;

import android.content.Intent;
import android.view.View;

import it.belneza.generic.activities.lists.FavouritesActivity;

class FavouritesClickListener implements View.OnClickListener {
    final DashActivity activity;

    FavouritesClickListener(final DashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(activity, FavouritesActivity.class);
        activity.startActivity(i);
    }
}
