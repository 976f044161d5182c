/*
 * Base for the station-list screens. It owns the list view, the fused-location client, the last
 * location and the quick-action items, and leaves findStations and displayStations, the hooks for
 * fetching and showing stations, to subclasses. onCreate restores a location from saved state or
 * launch extras, falling back to the one stored in the preferences. onResume lists stations for
 * that location and connects the client. onConnected picks up a device location and, when the
 * use-position setting is on, subscribes to updates that call refreshStations again. onPause
 * unsubscribes, stores the location and disconnects.
 */
package it.belneza.generic.activities.lists;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SearchRecentSuggestionsProvider;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import it.belneza.generic.NavigatorLauncher;
import it.belneza.generic.activities.MainMapActivity;
import it.belneza.generic.activities.StationDetails;
import it.belneza.generic.data.AppPreferences;
import it.belneza.generic.data.GeoPlace;
import it.belneza.generic.data.StationProvider;
import it.belneza.generic.data.Stazione;
import it.belneza.generic.geocode.GeocoderHelper;
import it.belneza.pompebianche.R;

import java.util.List;

import ui.quickaction.menu.ActionItem;
import ui.quickaction.menu.QuickActionDialog;

public abstract class ListOfStationsActivity extends ActionBarActivity implements AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	/**
	 * Request code for the Play services resolution; onActivityResult reconnects the client when
	 * it comes back with RESULT_OK.
	 */
	final static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 7;
	/**
	 * Request code for the system location settings opened by openLocationSettings.
	 */
	final static int SETTINGS_ACTIVITY = 1;
	
	private ListView listView;
	
	/**
	 * Holds the use-position flag, company filter and search distance; it is reloaded in onCreate
	 * and on every onResume, so changes made elsewhere show up.
	 */
	AppPreferences locationSettings = new AppPreferences();

	protected StationProvider database;
	GoogleApiClient apiClient;
	/**
	 * The location the list was last built for. It is null until one is restored, stored or
	 * reported, and the same value is reused to refresh after favourite changes.
	 */
	Location lastLocation = null;

	MenuItem searchItem;
	/**
	 * Built once in onCreate and reused by every quick-action dialog.
	 */
	ActionItem detailsAction, navigateAction, setFavouriteAction, unsetFavouriteAction, webAction, callAction, photoAction, mapsAction;


	protected abstract List<Stazione> findStations(final Location userLocation);
	protected abstract void displayStations(List<Stazione> array, final Location userLocation);

	/**
	 * Both tasks receive the same location, which may be null when none is known yet.
	 */
	void refreshStations(final Location userLocation) {
		NearestStationsTask task = new NearestStationsTask(this);
		task.execute(new Location[]{userLocation});

		ReverseGeocodeTask geocodeTask = new ReverseGeocodeTask(this);
		geocodeTask.execute(new Location[]{userLocation});

	}

	/**
	 * Joins the first address line and the locality with " - ", skipping either when absent. For
	 * example, line A and locality B give "A - B", while a locality alone gives " - B".
	 */
	String formatAddress(Address address) {
		StringBuilder sb = new StringBuilder();
		
		if (address.getMaxAddressLineIndex()>-1){
			String streetAddr = address.getAddressLine(0);
			sb.append(streetAddr);
		}
		if (address.getLocality()!=null){
			sb.append(" - ").append(address.getLocality());
		}
		return sb.toString();
	}
	
	void openWebsite(Stazione item) {
		String url="http://www.fuel-prices.example/distributori/"+item.stationId;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * Falls back to a toast when NavigatorLauncher reports no navigator app.
	 */
	void navigateTo(Stazione item) {
		if (NavigatorLauncher.hasNavigators(this)) {
			NavigatorLauncher.navigate(this, item.position);
		} else {
			Toast.makeText(this, R.string.missing_navigation_intent, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens the main map centred on the station through the CenterLongitude and CenterLatitude
	 * extras.
	 */
	void showOnMap(Stazione item) {
		Intent intent = new Intent(this, MainMapActivity.class); 
		intent.putExtra("CenterLongitude", item.position.longitude);
		intent.putExtra("CenterLatitude", item.position.latitude);
		startActivity(intent);
	}

	/**
	 * A missing dialer app is caught and reported with a toast instead of ending the activity.
	 */
	protected void dial(String phone) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+phone));
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e("AndroidFuel", "Call failed", ex);
			Toast.makeText(this, R.string.cantcall, Toast.LENGTH_LONG).show();
		}
	};


	/**
	 * Does nothing while the client is not connected; onConnected calls this again with the
	 * current setting, so an early request is repeated once the connection exists.
	 */
	void requestLocationUpdates(boolean enable)
	{
		if (enable) {
			if (apiClient!=null && apiClient.isConnected()) {
				// balanced power accuracy, every 5 minutes, at most every 5 seconds
				LocationRequest request = LocationRequest.create()
						.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
						.setInterval(300000L)
						.setFastestInterval(5000L);
				LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
			}
		} else {
			if (apiClient!=null && apiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
			}
		}
	}

	/**
	 * Null when the client is not connected or fused location has no fix.
	 */
	private Location getLastKnownLocation() {
		Location location=null;
		if (apiClient!=null && apiClient.isConnected()) {
			location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		}
		if (location!=null) {
			return location;
		}
		return null;
	}

	protected void setListAdapter(ListAdapter adapter) {
		this.getListView().setAdapter(adapter);
	}

	/**
	 * Lazy lookup that is valid only after setContentView in onCreate.
	 */
	protected ListView getListView() {
		if (listView==null) {
			listView=(ListView) findViewById(android.R.id.list);
		}
		return listView;
	}

	/**
	 * Only ACTION_SEARCH intents act here: the query is saved as a recent suggestion and then
	 * geocoded, with the result going to SearchLocationListener.
	 */
	private void handleSearchIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String address = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, getString(R.string.package_name)+".RecentSuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.saveRecentQuery(address, null);
			
			GeocoderHelper.geocodeAddress(this, new SearchLocationListener(this), address);
		}
	}

	private boolean isLocationEnabled() {
		LocationManager manager =(LocationManager)getSystemService(Context.LOCATION_SERVICE);		
		boolean GpsEnabled =manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean NetEnabled =manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		return GpsEnabled|NetEnabled;
	}

	@SuppressLint("NewApi") 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		// Checked before the request code. Any result carrying CenterLongitude is handed on to
		// this screen's caller, and the screen closes, so a position chosen further down returns
		// to whoever started the list.
		if (resultCode == Activity.RESULT_OK && result!=null && result.getExtras()!=null && result.getExtras().containsKey("CenterLongitude")) {
			Intent intent = new Intent();
			intent.putExtra("CenterLongitude", result.getExtras().getDouble("CenterLongitude"));
			intent.putExtra("CenterLatitude", result.getExtras().getDouble("CenterLatitude"));

			setResult(RESULT_OK, intent);
			finish();
		} else if (requestCode == SETTINGS_ACTIVITY) {
			if (locationSettings.isUsePosition()) {
				if (!isLocationEnabled()){
					// if no location service is enabled, remove usePosition option
					locationSettings.setUsePosition(this, false);
					requestLocationUpdates(false);
				} else {
					requestLocationUpdates(true);
				}
				invalidateOptionsMenu();
			}
		} else if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES){
			switch (resultCode){
			case Activity.RESULT_OK:
				if (apiClient!=null)
					apiClient.connect();
				break;
			}
		}
	}	

	@Override
	public void onConnected(Bundle connectionHint) {	
		// A local variable that shadows the field. The field is set only when it was still null,
		// so a location restored earlier is not replaced here and no second refresh starts.
		Location lastLocation=getLastKnownLocation();
		if (lastLocation==null) {
			// fall back, get last known location from last search
			lastLocation=AppPreferences.getLastLocation(this);
		}
		if (this.lastLocation==null && lastLocation!=null) {
			this.lastLocation=lastLocation;
			refreshStations(this.lastLocation);
		}
		// Subscribes or unsubscribes according to the current use-position flag.
		requestLocationUpdates(locationSettings.isUsePosition());
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Either lets Play services show its own resolution, returning through
		// REQUEST_CODE_RECOVER_PLAY_SERVICES, or shows its error dialog with the same request
		// code.
		if (result.hasResolution()) {
			// Esiste una soluzione al problema
			try {
				result.startResolutionForResult(this, REQUEST_CODE_RECOVER_PLAY_SERVICES);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			GooglePlayServicesUtil
			.getErrorDialog(result.getErrorCode(), this, REQUEST_CODE_RECOVER_PLAY_SERVICES)
			.show();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		boolean handled = false; 
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
		ListView lv = getListView();
		// The station is looked up by the row id of the pressed item, cast to int and used as a
		// list position.
		Stazione item = (Stazione) lv.getItemAtPosition((int) info.id);
		
		int itemId = menuItem.getItemId();
		if (itemId == R.id.MENU_NAVIGA) {
			navigateTo(item);
			handled=true;
		} else if (itemId == R.id.MENU_MOSTRA) {
			showOnMap(item);
			handled=true;
		} else if (itemId == R.id.MENU_DETTAGLI) {
			StationDetails.start(ListOfStationsActivity.this, item.stationId, 0);
			handled=true;
		} else if (itemId == R.id.MENU_UNSET_FAVOURITE) {
			// Both favourite branches store the new flag and then rebuild the list for
			// lastLocation, so the change shows at once.
			Stazione.saveFavourite(this, Integer.valueOf(item.stationId), false);

			// refresh station list
			NearestStationsTask task = new NearestStationsTask(this);
			task.execute(new Location[]{lastLocation});

			handled=true;
		} else if (itemId == R.id.MENU_SET_FAVOURITE) {
			Stazione.saveFavourite(this, Integer.valueOf(item.stationId), true);

			// refresh station list
			NearestStationsTask task = new NearestStationsTask(this);
			task.execute(new Location[]{lastLocation});

			handled=true;
		}

		return handled ? handled : super.onContextItemSelected(menuItem);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearest_stations_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Must be set before any refresh, since subclasses query through database.
        database = new StationProvider(this);

        ListView lv=getListView();
        lv.setEmptyView(findViewById(android.R.id.empty));

        lv.setOnItemClickListener(this);
        locationSettings.loadSettings(this);

        // Saved state wins; on first creation the launch extras go through the same restoreState,
        // which is how subclasses receive their own parameters.
        if (savedInstanceState != null) {
        	restoreState(savedInstanceState);
        } else {
        	restoreState(getIntent().getExtras());
        }
        
        // A zero latitude or longitude counts as no location; for example, one restored with
        // latitude 45 and longitude 0 is replaced by the stored one.
        if (lastLocation==null || lastLocation.getLatitude()==0 || lastLocation.getLongitude()==0) {
        	// fall back, get last known location from last search
        	this.lastLocation=AppPreferences.getLastLocation(this);
        }
         
        // Only built here; the connection is made in onResume.
        apiClient = new GoogleApiClient.Builder(this)
        .addApi(LocationServices.API)
        .addOnConnectionFailedListener(this)
        .addConnectionCallbacks(this)
        .build();
        
        detailsAction = new ActionItem(1, R.string.quickaction_dettagli, R.drawable.qa_details);
        navigateAction = new ActionItem(2, R.string.quickaction_naviga, R.drawable.qa_directions);
        mapsAction = new ActionItem(8, R.string.quickaction_mostra, R.drawable.qa_maps);
        setFavouriteAction = new ActionItem(3, R.string.quickaction_setfavourite, R.drawable.qa_favourite_grayed);
        unsetFavouriteAction = new ActionItem(4, R.string.quickaction_unsetfavourite, R.drawable.qa_favourite);
        callAction = new ActionItem(5, R.string.quickaction_call, R.drawable.qa_call);
        photoAction = new ActionItem(6, R.string.quickaction_photo, R.drawable.qa_take_photo);
        webAction = new ActionItem(7, R.string.quickaction_web, R.drawable.qa_goto_web);
		
		lv.setOnItemLongClickListener(new StationLongClickListener(this));
		lv.setOnItemClickListener(this);
	}

	/**
	 * Fills no context menu; instead it shows the quick-action dialog for the pressed station.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		ListView lv = getListView();
		Stazione item = (Stazione) lv.getItemAtPosition((int) info.id);
		
		showQuickActions(v, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.nearest_menu, menu);

		SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
		searchView.setQueryHint(getString(R.string.search_hint));

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		// The search view goes on a newly added item rather than the inflated menu, and it is
		// always shown in the action bar and collapsible.
		searchItem = MenuItemCompat.setActionView(menu.add("Search").setIcon(android.R.drawable.ic_menu_search), searchView);
		MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		final Object item = getListView().getAdapter().getItem(position);

		// Only items whose class is exactly Stazione open the details; any other row, including an
		// instance of a subclass, is ignored.
		if (item!=null && item.getClass()==Stazione.class) {
			GeoPlace station=(GeoPlace)item;
			if (station.getClass()==Stazione.class) {
				StationDetails.start(ListOfStationsActivity.this, ((Stazione)station).stationId, 0);
			}
		}
	}


	/**
	 * Each fix becomes the new list location and triggers a full refresh.
	 */
	@Override
	public void onLocationChanged(Location userLocation) {
		lastLocation = userLocation;
		refreshStations(userLocation);
	}

	/**
	 * Search queries arrive here while the screen is already running; setIntent keeps getIntent
	 * current.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);

		handleSearchIntent(intent);
	}


	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled=true;
		int itemId = menuItem.getItemId();
		// Toggles the use-position flag. Turning it on with every provider off sends the user to
		// the location settings and skips the update request, which onActivityResult then makes or
		// drops.
		if (itemId == R.id.MENU_MYLOCATION) {
			if (!locationSettings.isUsePosition()){
				locationSettings.setUsePosition(this, true);

				if (!isLocationEnabled()) {
					openLocationSettings();
					return handled;
				}
			} else {
				locationSettings.setUsePosition(this, false);
			}
			requestLocationUpdates(locationSettings.isUsePosition());

			invalidateOptionsMenu();
		} else if (itemId == android.R.id.home) {
			finish();
		} else {
			handled=false;
		}
		return handled ? handled : super.onOptionsItemSelected(menuItem);
	}


	@Override
	protected void onPause() {
		requestLocationUpdates(false);
		// Stored so that a later creation can fall back to it through
		// AppPreferences.getLastLocation.
		AppPreferences.saveLocation(this, this.lastLocation);

		if (apiClient!=null) {
			apiClient.disconnect();
		}

		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Shows the compass icon while the position is used and the locate icon otherwise; the
		// invalidateOptionsMenu calls bring this back after a toggle.
		MenuItem myLocationMenu = menu.findItem(R.id.MENU_MYLOCATION);
		if (myLocationMenu!=null) {
			if (locationSettings.isUsePosition()) {
				myLocationMenu.setIcon(R.drawable.ic_action_compass);
			} else {
				myLocationMenu.setIcon(R.drawable.ic_action_locate);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	protected void onResume() {
		super.onResume();

		locationSettings.loadSettings(this);
		// Lists stations at once for the restored location, before any fresh fix arrives.
		refreshStations(lastLocation);
		
		// A missing, connected or connecting client takes the location straight from
		// getLastKnownLocation; otherwise connect() leads to onConnected, which does the same
		// work.
		if (apiClient==null || apiClient.isConnected()||apiClient.isConnecting()) {
        	lastLocation=getLastKnownLocation();
        	if (locationSettings.isUsePosition()) {
        		requestLocationUpdates(true);
        	}
        } else {
        	apiClient.connect();
        }

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same keys that restoreState reads and NearestActivity.launch writes.
		if (lastLocation!=null) {
			outState.putDouble("latitude", lastLocation.getLatitude());
			outState.putDouble("longitude", lastLocation.getLongitude());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		if (apiClient!=null) {
			if (apiClient.isConnected())
				apiClient.disconnect();
		}

		super.onStop();
	}


	private void openLocationSettings() {
		Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		this.startActivityForResult(i, SETTINGS_ACTIVITY);
	}

	protected void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Bundle.getDouble gives 0 for a missing key, so a bundle without "latitude" leaves
			// lastLocation untouched.
			if (savedInstanceState.getDouble("latitude")!=0) {
				lastLocation=new Location("custom");
				lastLocation.setLatitude(savedInstanceState.getDouble("latitude"));
				lastLocation.setLongitude(savedInstanceState.getDouble("longitude"));
			}
		}
	}
	
	/**
	 * Details always come first, then set or unset favourite by current state, then photo,
	 * navigation and map. Call appears only when the phone string is not empty, and the website
	 * comes last.
	 */
	void showQuickActions(View anchor, Stazione item) {
        QuickActionDialog dialog = new QuickActionDialog(this);
        dialog.setOnActionClickListener(new StationMenuListener(this, item));
        
        dialog.addActionItem(detailsAction);
        if (item.isFavorite()) {
        	dialog.addActionItem(unsetFavouriteAction);
        } else {
        	dialog.addActionItem(setFavouriteAction);
        }
        dialog.addActionItem(photoAction);
        dialog.addActionItem(navigateAction);
        dialog.addActionItem(mapsAction);
        if (item.phone.length()!=0) {
        	dialog.addActionItem(callAction);
        }
        dialog.addActionItem(webAction);

        dialog.setStyle(4);
        dialog.show(anchor);
	}
}
