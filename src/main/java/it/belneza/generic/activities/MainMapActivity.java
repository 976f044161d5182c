/*
 * Shows fuel stations as clustered markers on a map, centres the camera on the user's position or
 * on a centre passed in, and guides the user through reporting a missing station by email. A
 * location client connects on resume and disconnects on pause and stop; its fix is kept in
 * lastLocation, which the camera, the missing-station checks and the email text all read. The map
 * arrives asynchronously in onMapReady, which wires the cluster manager, loads stations and
 * applies any centre found in saved state or launch extras. The missing-station report is a series
 * of dialogs whose listeners are given the Stazione being filled, with sendNewStationEmail as the
 * step that sends it. onResume acquires or releases a screen wake lock according to charging state
 * and the keep-screen-on setting, and onPause releases it.
 */
package it.belneza.generic.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import it.belneza.generic.adapters.StationAdapter;
import it.belneza.generic.data.AppPreferences;
import it.belneza.generic.data.FuelType;
import it.belneza.generic.data.GeoPlace;
import it.belneza.generic.data.StationProvider;
import it.belneza.generic.data.Stazione;
import it.belneza.generic.data.contentprovider.RecentSuggestionProvider;
import it.belneza.generic.geocode.GeocoderHelper;
import it.belneza.generic.map.StationMarkerRenderer;
import it.belneza.pompebianche.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainMapActivity extends ActionBarActivity implements
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    GoogleMap.InfoWindowAdapter,
    GoogleMap.OnInfoWindowClickListener,
    OnMapReadyCallback {

  private MapView mapView;
  private GoogleMap googleMap;
  /**
   * Latest known fix; it stays null until the location client or the stored location supplies one.
   */
  Location lastLocation = null;
  GoogleApiClient locationClient;
  AlertDialog dialog = null;

  /**
   * This preferences snapshot is reloaded by refreshFilters on every resume and after returning
   * from another activity, so fields such as markerSize and keepScreenOn can lag behind changes
   * made between reloads.
   */
  AppPreferences settings = new AppPreferences();

  PowerManager.WakeLock wakeLock;
  private BroadcastReceiver powerReceiver;
  boolean stationsLoaded = false;

  StationProvider stationFinder;
  StationMarkerRenderer stationOverlay;
  private ClusterManager<Stazione> clusterManager;
  /**
   * Read by both the info window content and the info window click; while it is null,
   * getInfoContents returns null and clicks do nothing.
   */
  Stazione selectedStation;
  /**
   * Holds an optional CenterLatitude/CenterLongitude pair from onCreate until onMapReady can apply
   * it, because the camera cannot move before the map exists.
   */
  private Bundle centreExtras;

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, MainMapActivity.class);
    activity.startActivity(intent);
  }

  /**
   * The report goes on only with a recent, precise fix; otherwise the user is told that more
   * accuracy is needed, and the flow stops there.
   */
  private void reportMissingStation() {
    // The device's newest fix, when there is one, replaces the position found on connecting.
    Location fresh = getLastKnownLocation();
    if (fresh != null) {
      lastLocation = fresh;
    }
    // The limits are 200 m accuracy and 2*60*1000 = 120000 ms of age; for example, a 50 m fix
    // taken three minutes ago still triggers the accuracy dialog.
    if (lastLocation == null || lastLocation.getAccuracy() > 200 || System.currentTimeMillis() - lastLocation.getTime() > 2 * 60 * 1000) {
      new AlertDialog.Builder(this).setMessage(R.string.newstation_wantsmoreaccuracy)
          .setPositiveButton(android.R.string.ok,
              new DismissDialogListener(this)
          ).create().show();
    } else {
      confirmMissingStation();
    }
  }

  /**
   * Yes passes control to MissingStationConfirmListener; No has a null listener, so the dialog
   * simply closes.
   */
  private void confirmMissingStation() {
    new AlertDialog.Builder(this)
        .setTitle(R.string.menu_distributore_mancante)
        .setMessage(R.string.segnalazione_be_in_front_of)
        .setPositiveButton(android.R.string.yes,
            new MissingStationConfirmListener(this)
        )
        .setNegativeButton(android.R.string.no, null)
        .show();
  }

  /**
   * Looks for known stations within 800 of the current fix so the user can avoid reporting a
   * duplicate.
   */
  final void showNearbyStations() {
    double latitude = 0;
    double longitude = 0;

    if (lastLocation != null) {
      latitude = lastLocation.getLatitude();
      longitude = lastLocation.getLongitude();
    }

    // A coordinate of exactly 0 on either axis counts as no position, so the duplicate check is
    // skipped and the flow goes straight to askFuelTypes.
    if (latitude != 0 && longitude != 0) {
      List<Stazione> similarStations = stationFinder.getStationsNear(this, latitude, longitude, 800.0);

      if (similarStations != null && similarStations.size() != 0) {
        // Sorting happens in place on the provider's list, nearest first, so the adapter shows the
        // closest station at the top.
        Collections.sort(similarStations, GeoPlace.comparatorByDistance(lastLocation));

        new AlertDialog.Builder(this)
            .setTitle(R.string.segnalazione_check_existing_stations)
            .setInverseBackgroundForced(true)
            .setAdapter(new StationAdapter(this, similarStations, lastLocation), null)
            .setPositiveButton(
                R.string.segnalazione_itsnotpresent,
                new StationNotPresentListener(this)
            )
            .setNegativeButton(
                R.string.segnalazione_already_present,
                null
            )
            .show();
        // Returning here leaves any further step to the dialog's buttons; without this,
        // askFuelTypes would open at once on top of the list.
        return;
      }
    }

    // There aren't considerable stations close to this one, continue
    askFuelTypes();
  }

  /**
   * So ask the necessaries information, then launches the e-mail application
   */
  final void askFuelTypes() {
    // Each call starts a new Stazione, so nothing carries over from an earlier report; s.position
    // comes from lastLocation when there is one.
    final Stazione s = new Stazione();
    // Get positional information
    if (lastLocation != null) {
      s.position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
    }
    // When both coordinates are non-zero, a background reverse-geocoding task receives s;
    // otherwise no lookup runs and the address is set to empty.
    if (s.position.latitude != 0 && s.position.longitude != 0) {
      // Inverse geocoding task
      new ReverseGeocodeTask(this, s).execute();
    } else {
      s.address = "";
    }

    // names runs parallel to fuelTypes by index, so checked item i in the multi-choice dialog is
    // fuelTypes[i]; the null checked-items array starts every item unchecked.
    FuelType[] fuelTypes = FuelType.defaultFuels();
    CharSequence[] names = new CharSequence[fuelTypes.length];
    int index = 0;
    for (FuelType ft : fuelTypes) {
      names[index++] = getString(ft.getNameRes());
    }

    // Ask what to do with the dialog
    new AlertDialog.Builder(this)
        .setTitle(R.string.segnalazione_select_combustibles_dialog_title)
        .setMultiChoiceItems(names, null, new NewStationFuelListener(this, s, fuelTypes))
            // Set the action buttons
        .setPositiveButton(android.R.string.ok,
            new FuelCheckListener(this, s)
        )
        .show();
  }

  /**
   * Inflates a fresh text-entry view for each dialog and gives that view and s to the OK listener;
   * the dialog has no cancel button.
   */
  void askStationName(Stazione s) {
    LayoutInflater layoutInflater = LayoutInflater.from(this);
    View view = layoutInflater.inflate(R.layout.alert_dialog_text_entry, null);

    // Ask what to do with the dialog
    new AlertDialog.Builder(this)
        .setTitle(R.string.segnalazione_name_dialog_title)
        .setView(view)
            // Set up the buttons
        .setPositiveButton(
            android.R.string.ok,
            new NameEntryListener(this, view, s)
        ).show();
  }

  void askStationAddress(Stazione s) {
    LayoutInflater layoutInflater = LayoutInflater.from(this);
    View view = layoutInflater.inflate(R.layout.alert_dialog_text_entry, null);

    // Prefills the entry with s.address, which askFuelTypes set to empty when it had no
    // coordinates, so the user can edit rather than retype it.
    EditText editText = (EditText) view.findViewById(R.id.search_edit);
    editText.setText(s.address);

    // Ask what to do with the dialog
    new AlertDialog.Builder(this)
        .setTitle(R.string.segnalazione_address_dialog_title)
        .setMessage(R.string.segnalazione_address_dialog_descr)
        .setView(view)
            // Set up the buttons
        .setPositiveButton(
            android.R.string.ok,
            new AddressEntryListener(this, view, s)
        ).create().show();
  }

  void askStationCompany(Stazione s) {
    LayoutInflater layoutInflater = LayoutInflater.from(this);
    View view = layoutInflater.inflate(R.layout.alert_dialog_text_entry, null);

    // Ask what to do with the dialog
    new AlertDialog.Builder(this)
        .setTitle(R.string.segnalazione_company_dialog_title)
        .setView(view)
            // Set up the buttons
        .setPositiveButton(
            android.R.string.ok,
            new CompanyEntryListener(this, view, s)
        ).show();
  }

  /**
   * Queries a fixed area given by the four constant bounds, filtered by the company filter
   * setting, and hands every result to the cluster manager, which groups them by zoom level.
   */
  private void loadStations() {
    List<Stazione> foundStations = stationFinder.getStationsInArea(this, 30.0d, 50.0d, 5.0d, 20.0d, settings.getCompanyFilter(), null);
    clusterManager.addItems(foundStations);
    stationsLoaded = true;
  }

  /**
   * Handle the wake log for the activity
   */
  protected void acquireWakeLock() {
    // Does nothing unless keepScreenOn is set; the lock is created once and acquired only when not
    // held, since a second acquire on a reference-counted lock would need a second release.
    if (settings.keepScreenOn) {
      if (wakeLock == null) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AndroidFuel");
      }
      if (!wakeLock.isHeld()) {
        wakeLock.acquire();
      }
    }
  }

  void updateWakeLockForPower() {
    if (isPluggedIn()) {
      acquireWakeLock();
    } else {
      releaseWakeLock();
    }
  }

  /**
   * Both overloads funnel into moveCamera, so the zoom rule applies to every camera move in this
   * class.
   */
  void moveCameraTo(double lat, double lng) {
    LatLng position = new LatLng(lat, lng);
    moveCamera(position);
  }

  private void moveCameraTo(Location location) {
    LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
    moveCamera(position);
  }

  /**
   * Moves the camera to the specified position, readjusting the zooming if necessary
   */
  private void moveCamera(LatLng position) {
    // Keeps the current zoom unless it is below 13, in which case it jumps to 15; for example,
    // zoom 10 becomes 15 and zoom 14 stays 14. Nothing happens before the map is ready.
    if (position != null && googleMap != null) {
      float zoom = googleMap.getCameraPosition().zoom;

      if (zoom < 13) {
        zoom = 15;
      }

      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
    }
  }

  /**
   * Enables and disables the position overlay
   */
  void enableMyLocation(boolean enableMyLocation) {
    // Enabling with both providers off opens the system location settings (request code 5) instead
    // of turning on the layer; this path needs googleMap to be set already.
    if (enableMyLocation && !isLocationEnabled()) {
      openLocationSettings();
    } else {
      googleMap.setMyLocationEnabled(enableMyLocation);
    }
  }

  /**
   * The content comes from selectedStation, not from the marker argument; a null return makes the
   * map fall back to its default contents.
   */
  @Override
  public View getInfoContents(Marker marker) {
    View infoWindow = null;

    if (selectedStation != null) {
      // inflate the marker template from its xml file
      infoWindow = getLayoutInflater().inflate(R.layout.infobox, null);

      TextView title = ((TextView) infoWindow.findViewById(R.id.polaris__title));
      title.setText(selectedStation.name);

      TextView snippet = ((TextView) infoWindow.findViewById(R.id.polaris__subtitle));
      snippet.setText(selectedStation.label());

      ((ImageView) infoWindow.findViewById(R.id.image))
          .setImageResource(Stazione.companyLogoRes(selectedStation.getCompanyCode()));
    }

    return infoWindow;
  }

  /**
   * Returning null keeps the map's default window frame and makes it call getInfoContents for the
   * inside.
   */
  @Override
  public View getInfoWindow(Marker marker) {
    return null;
  }

  /**
   * Asks the fused provider only while connected; otherwise, or when there is no fix yet, it
   * returns null.
   */
  private Location getLastKnownLocation() {
    if (locationClient != null && locationClient.isConnected()) {
      Location location = LocationServices.FusedLocationApi.getLastLocation(locationClient);
      if (location != null) {
        return location;
      }
    }

    return null;
  }


  /**
   * Only ACTION_SEARCH intents are handled: the query is first saved as a recent suggestion and
   * then geocoded, and the result goes to SearchLocationListener.
   */
  private void handleSearchIntent(Intent intent) {
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      String query = intent.getStringExtra(SearchManager.QUERY);

      // The authority and mode must match the suggestions provider's own declaration, or saved
      // queries will not appear.
      SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, getString(R.string.package_name) + ".RecentSuggestionProvider", RecentSuggestionProvider.MODE);
      suggestions.saveRecentQuery(query, null);

      GeocoderHelper.geocodeAddress(this, new SearchLocationListener(this), query);
    }
  }

  public boolean isPluggedIn() {
    // A null receiver with the sticky battery action returns the last broadcast without
    // subscribing; only AC and USB count as plugged, so -1 or any other source means not plugged.
    Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    return plugged == BatteryManager.BATTERY_PLUGGED_AC
        || plugged == BatteryManager.BATTERY_PLUGGED_USB;
  }

  /**
   * Checks if the position service is enabled
   */
  final boolean isLocationEnabled() {
    // Either the GPS provider or the network provider is enough to count location as enabled.
    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    return gps_enabled || network_enabled;
  }

  /**
   * Request 5 comes from openLocationSettings and request 7 from a Play services resolution; after
   * either, any OK result carrying a centre is applied.
   */
  @Override
  @SuppressLint("NewApi")
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    switch (requestCode) {
      // If the user came back with both providers still off, the use-position preference is
      // switched off so the app does not keep asking. The early return skips the centre check
      // below.
      case 5:
        if (settings.isUsePosition()) {
          if (!isLocationEnabled()) {
            settings.setUsePosition(this, false);
            enableMyLocation(false);
          } else {
            enableMyLocation(true);
          }
          invalidateOptionsMenu();
        }
        refreshFilters();
        invalidateOptionsMenu();
        return;
      // On success the connection is retried, which calls onConnected again and can supply a first
      // position.
      case 7:
        switch (resultCode) {
          case Activity.RESULT_OK:
            // Try loading again the location
            if (locationClient != null) {
              locationClient.connect();
            }
            break;
        }

        break;
    }

    // check if we had the position overridden
    if (resultCode == RESULT_OK && intent != null) {
      Bundle extras = intent.getExtras();

      if (extras != null && extras.containsKey("CenterLongitude") && extras.containsKey("CenterLatitude")) {
        // If we override the position, disable the owner position
        settings.setUsePosition(this, false);
        enableMyLocation(false);
        moveCameraTo(extras.getDouble("CenterLatitude"), extras.getDouble("CenterLongitude"));
      }
    }

    refreshFilters();
    invalidateOptionsMenu();
  }

  /**
   * Falls back to the location stored in AppPreferences. Only the first position found is kept and
   * centred; later reconnections leave lastLocation and the camera alone. If the map is not ready
   * yet, onMapReady does the centring.
   */
  @Override
  public void onConnected(Bundle connectionHint) {
    Location l = getLastKnownLocation();

    if (l == null) {
      l = AppPreferences.getLastLocation(this);
    }

    if (lastLocation == null && l != null) {
      lastLocation = l;
      moveCameraTo(lastLocation);
    }
  }

  /**
   * Both the resolution and the error dialog use request code 7, so a successful outcome
   * reconnects through onActivityResult.
   */
  @Override
  public void onConnectionFailed(ConnectionResult result) {
    if (result.hasResolution()) {
      try {
        result.startResolutionForResult(this, 7);
      } catch (IntentSender.SendIntentException e) {
        e.printStackTrace();
      }
    } else {
      GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 7).show();
    }
  }

  @Override
  public void onConnectionSuspended(int cause) {
  }

  /**
   * mapView.onCreate must get the saved state before any other map call; the location client is
   * only built here, and onResume connects it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    stationFinder = new StationProvider(this);

    setContentView(R.layout.mainmapview);

    mapView = (MapView) findViewById(R.id.map);
    mapView.onCreate(savedInstanceState);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    // Create the locationClient
    locationClient = new GoogleApiClient.Builder(this)
        .addApi(LocationServices.API)
        .addOnConnectionFailedListener(this)
        .addConnectionCallbacks(this)
        .build();

    powerReceiver = new PowerStateReceiver(this);

    // Saved state wins over the launch intent's extras; they are applied once the map is ready.
    if (savedInstanceState != null) {
      centreExtras = savedInstanceState;
    } else {
      centreExtras = getIntent().getExtras();
    }
  }

  /**
   * The search view is added in code and bound to this activity's searchable configuration, so a
   * submitted query arrives as an ACTION_SEARCH intent for handleSearchIntent.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main_menu, menu);

    SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
    searchView.setQueryHint(getString(R.string.search_hint));
    SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

    MenuItem menuAction = menu.add("Search")
        .setIcon(android.R.drawable.ic_menu_search);

    MenuItemCompat.setShowAsAction(MenuItemCompat.setActionView(menuAction, searchView),
        MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

    return true;
  }

  /**
   * MapView needs each lifecycle callback passed on by hand, as onLowMemory, onPause, onResume and
   * onSaveInstanceState also do.
   */
  @Override
  public void onDestroy() {
    mapView.onDestroy();
    super.onDestroy();
  }

  /**
   * Opens the details for selectedStation with 0 as the extra argument, then hides the window so
   * it is not still showing on return.
   */
  @Override
  public void onInfoWindowClick(Marker markerPressed) {
    if (selectedStation != null) {
      // Show the detail activity
      StationDetails.start(this, selectedStation.stationId, 0);
      // Close the info window
      markerPressed.hideInfoWindow();
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  /**
   * Called once the map requested in initMap exists. The cluster manager becomes the camera
   * listener so clusters are recomputed on moves, and stations are loaded here because the manager
   * needs the map.
   */
  @Override
  public void onMapReady(GoogleMap map) {
    googleMap = map;
    googleMap.getUiSettings().setAllGesturesEnabled(true);
    googleMap.getUiSettings().setZoomControlsEnabled(true);
    googleMap.getUiSettings().setCompassEnabled(true);
    googleMap.getUiSettings().setMyLocationButtonEnabled(true);

    googleMap.setMyLocationEnabled(true);

    googleMap.setOnMyLocationButtonClickListener(
        new MyLocationButtonListener(this)
    );

    googleMap.setOnMapClickListener(
        new MapClickListener(this)
    );

    clusterManager = new ClusterManager<Stazione>(this, googleMap);
    stationOverlay = new StationMarkerRenderer(this, googleMap, clusterManager);
    stationOverlay.setIconSize(settings.markerSize);

    clusterManager.setRenderer(stationOverlay);
    loadStations();

    googleMap.setOnCameraChangeListener(clusterManager);

    // The map's info window and marker events go to the MarkerManager, which passes them to the
    // collection owning the marker; this activity serves only the item collection, so cluster
    // markers never reach getInfoContents.
    googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
    googleMap.setOnMarkerClickListener(clusterManager.getMarkerManager());

    googleMap.setOnInfoWindowClickListener(
        clusterManager.getMarkerManager()
    );

    // Show info popup window on click
    clusterManager.getMarkerCollection().setOnInfoWindowAdapter(this);

    clusterManager.setOnClusterItemClickListener(
        new MarkerClickListener(this)
    );

    clusterManager.getMarkerCollection().setOnInfoWindowClickListener(this);

    // The connection may have found a position before the map existed; a centre given in the
    // extras wins over it.
    if (!restoreCameraPosition(centreExtras) && lastLocation != null) {
      moveCameraTo(lastLocation);
    }
  }

  /**
   * setIntent makes later getIntent calls return the search intent instead of the launch intent.
   */
  @Override
  public void onNewIntent(Intent intent) {
    setIntent(intent);
    handleSearchIntent(intent);
  }

  /**
   * Each handled item returns true; other ids go to the superclass and its result is returned.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed = true;

    int itemId = item.getItemId();

    if (itemId == R.id.MENU_MISSING_STATION) {
      reportMissingStation();
    } else if (itemId == R.id.MENU_ABOUT) {
      AboutActivity.start(this);
    } else if (itemId == android.R.id.home) {
      finish();

      return true;
    } else {
      consumed = super.onOptionsItemSelected(item);
    }

    return consumed;
  }

  /**
   * Unregistering pairs with the registration in onResume; the centre of the visible region is
   * saved through AppPreferences before the MapView is paused.
   */
  @Override
  protected void onPause() {
    if (locationClient != null) {
      locationClient.disconnect();
    }
    unregisterReceiver(powerReceiver);
    releaseWakeLock();

    if (googleMap != null) {
      AppPreferences.saveLatLng(this, googleMap.getProjection().getVisibleRegion().latLngBounds.getCenter());
    }
    mapView.onPause();
    super.onPause();
  }

  /**
   * Connects only when the client is neither connected nor connecting; otherwise the current fix
   * is read at once. initMap requests the map only while googleMap is still null.
   */
  @Override
  protected void onResume() {
    super.onResume();

    // Refresh filters
    refreshFilters();

    if (locationClient != null && !locationClient.isConnected() && !locationClient.isConnecting()) {
      locationClient.connect();
    } else {
      lastLocation = getLastKnownLocation();
    }

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_POWER_CONNECTED);
    filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    registerReceiver(powerReceiver, filter);

    updateWakeLockForPower();

    mapView.onResume();
    initMap();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  /**
   * Disconnects again if the client reconnected after onPause; onPause has normally done this
   * already.
   */
  @Override
  public void onStop() {
    if (locationClient != null && locationClient.isConnected()) {
      locationClient.disconnect();
    }
    super.onStop();
  }

  /**
   * Request code 5 routes the return to the first case of onActivityResult.
   */
  final void openLocationSettings() {
    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    startActivityForResult(intent, 5);
  }

  /**
   * Needs both keys, and a single one is ignored; it returns true after moving the camera, so
   * onMapReady then skips centring on lastLocation.
   */
  private boolean restoreCameraPosition(Bundle extras) {
    boolean overridePos = false;
    // check if we had the position overridden
    if (extras != null && extras.containsKey("CenterLongitude") && extras.containsKey("CenterLatitude")) {
      // If we override the position, disable the owner position
      settings.setUsePosition(this, false);
      enableMyLocation(false);
      moveCameraTo(extras.getDouble("CenterLatitude"), extras.getDouble("CenterLongitude"));
      overridePos = true;
    }

    return overridePos;
  }

  /**
   * Reloads the preferences; the new marker size reaches the renderer only once onMapReady has
   * created it.
   */
  private void refreshFilters() {
    settings.loadSettings(this);

    if (stationOverlay != null) {
      stationOverlay.setIconSize(settings.markerSize);
    }
  }

  /**
   * Handle the wake log for the activity
   */
  protected void releaseWakeLock() {
    // The isHeld check matters because releasing a lock that is not held throws a
    // RuntimeException.
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  /**
   * Fills in lastLocation if it is still missing, so the report can carry an accuracy figure.
   */
  void sendNewStationEmail(Stazione s, final String companyName) {
    if (lastLocation == null) {
      lastLocation = getLastKnownLocation();
    }

    String accuracyResult = "?";

    if (lastLocation != null) {
      Locale locale = Locale.getDefault();
      // Rounded to whole metres, for example 12.6 becomes "13 m"; the text stays "?" when there is
      // no fix.
      accuracyResult = String.format(locale, "%1$.0f m", lastLocation.getAccuracy());
    }

    // The format resource must take six arguments in this order: name, company, address,
    // coordinates, accuracy and fuel types.
    String fmt = getResources().getString(R.string.segnalazione_nuova_stazione);
    String text = String.format(
        fmt, s.name,
        companyName,
        s.address,
        s.getCoordinatesText(),
        accuracyResult,
        s.fuelTypesText()
    );

    Intent email = new Intent(Intent.ACTION_SEND);
    // setFlags replaces all flags, so unlike the other intents this one does not carry NO_HISTORY.
    email.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    email.setType("plain/text");
    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@fuelapp.example"});
    email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.segnalazione_subject_nuovo));
    email.putExtra(Intent.EXTRA_TEXT, text);

    startActivity(email);
  }

  /**
   * Requests the map only while none has arrived, so onMapReady does not run again on each resume.
   */
  private void initMap() {

    if (googleMap == null) {
      mapView.getMapAsync(this);
    }
  }
}
