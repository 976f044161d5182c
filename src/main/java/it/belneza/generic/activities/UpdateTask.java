/*
 * Refreshes station data on a worker thread and reports the result on the UI thread. onPreExecute
 * disables the update preference, doInBackground calls the data service, and onPostExecute shows a
 * toast, updates the summary on success, and re-enables the preference.
 */
package it.belneza.generic.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import it.belneza.generic.data.BenzinaiDataService;
import it.belneza.generic.data.StationRepository;
import it.belneza.pompebianche.R;

class UpdateTask extends AsyncTask<Void, Void, Boolean> {
    final UpdateNowClickListener parent;

    UpdateTask(final UpdateNowClickListener parent) {
        this.parent = parent;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return updateData(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    protected Boolean updateData(Void... voids) {
        // Uses the application context, which outlives the preferences screen, because the refresh
        // may still be running after that screen closes.
        return BenzinaiDataService.refreshStations(parent.preferences.getApplicationContext());
    }

    protected void showResult(Boolean updated) {
        if (updated) {
            Toast.makeText(parent.preferences.getBaseContext(), R.string.preferences_updatenow_updated, Toast.LENGTH_LONG)
                    .show();
            // The summary shows the new last-update time, filled into the
            // preferences_updatenow_sum_fmt format.
            parent.preference.setSummary(String.format(
                    parent.preferences.getString(R.string.preferences_updatenow_sum_fmt),
                    StationRepository.getLastUpdateFormatted(parent.preferences)));
        } else {
            Toast.makeText(parent.preferences.getBaseContext(), R.string.preferences_updatenow_failed, Toast.LENGTH_LONG)
                    .show();
        }
        // The preference is re-enabled after both success and failure, so the user can retry.
        parent.preference.setEnabled(true);
        super.onPostExecute(updated);
    }

    @Override
    protected void onPreExecute() {
        parent.preference.setEnabled(false);
        super.onPreExecute();
    }
}
