/*
 * Starts a background station-data refresh when the update-now preference is clicked. It keeps
 * that preference so the task can disable it during the refresh and then update its summary.
 */
package it.belneza.generic.activities;

import android.preference.Preference;

class UpdateNowClickListener implements Preference.OnPreferenceClickListener {
    final Preferences preferences;
    final Preference preference;
    UpdateNowClickListener(final Preferences preferences, final Preference preference) {
        this.preferences = preferences;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new UpdateTask(this).execute();
        return true;
    }
}
