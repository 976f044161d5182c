/*
 * Bound Android service that builds a station provider and request parameters when it is created
 * and keeps a list of listeners. It also has a static refresh that pulls stations from the feed
 * and saves them. refreshStations passes the stored last-update value, the request parameters, a
 * Wi-Fi flag and a query filter string to the feed. It then keeps cached data, detects the
 * update-required marker, or stores the new list. Clients get the binder from onBind and register
 * listeners on the service.
 */
package it.belneza.generic.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import it.belneza.pompebianche.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BenzinaiDataService extends Service {

	StationProvider stationCache = null;
	String requestParams;

	private final IBinder binder = new LocalBinder(this);

	/**
	 * Returns true only when a list was downloaded and stored; the other two outcomes both return
	 * false.
	 */
	public static boolean refreshStations(Context context) {

		ArrayList<Stazione> stations = StationFeed.downloadStations(
				StationRepository.getLastUpdate(context),
				AppPreferences.buildRequestParams(context), isWifiConnected(context),context.getString(R.string.query_filter));

		// A null list means the feed could not be reached. A list of exactly one station named
		// "Aggiornare versione" is the update-required marker, while a longer list containing that
		// name is stored as normal data.
		if (stations == null) {
			Log.i("AndroidFuel", "Can't connect to feeds; using cached data");
		} else if(stations.size()==1 && stations.get(0).name.compareTo("Aggiornare versione")==0){
			return false; // update to new version required
		} else {
			Log.i("AndroidFuel",
					String.format("Retrieved %d stations", stations.size()));
			StationRepository.storeStations(context, stations);
			return true;
		}
		return false;
	}

	/**
	 * A null active network, a disconnected one or any non-Wi-Fi type all give false.
	 */
	private static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();

		if (info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}


	/**
	 * Returns the binder handed to components bound with bindService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
        return binder;
    }

	@Override
	public void onCreate() {
		Log.d("AndroidFuelService", "ServiceOnCreate");
		super.onCreate();

		// Both fields stay null until onCreate runs.
		stationCache = new StationProvider(this);
		requestParams = AppPreferences.buildRequestParams(this);
	}

	/*
	 * Listeners
	 */
    List<DataServiceListener> listeners = new LinkedList<DataServiceListener>();

    /**
     * contains uses equals, so registering the same listener twice keeps a single entry.
     */
    public void addListener(DataServiceListener listener) {
        if (!listeners.contains(listener)) {
            Log.d("AndroidFuelService", "Subscribing");
            listeners.add(listener);
        }
    }
 
    public void removeListener(DataServiceListener listener) {
        if (listeners.contains(listener)) {
            Log.d("AndroidFuelService", "Unsubscribing");
            listeners.remove(listener);
        }
    }
}
