/*
 * Runs the station refresh off the main thread, passing the application context to the data
 * service, and produces no result.
 */
package it.belneza.generic;

import android.os.AsyncTask;

import it.belneza.generic.data.BenzinaiDataService;

class DataLoadTask extends AsyncTask<Void, Void, Void> {

	final PBApplication application;

	DataLoadTask(PBApplication application) {
		super();
		this.application = application;
	}

	protected Void doInBackground(Void... params) {
		BenzinaiDataService.refreshStations(
				application.getApplicationContext());
		return null;
	}    		

}
