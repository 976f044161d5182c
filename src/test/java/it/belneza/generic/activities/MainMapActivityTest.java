/*
 * Robolectric tests that drive MainMapActivity through its real lifecycle and the test map.
 * Stations are stored through StationRepository, the last known fix is set on the shadow location
 * manager, battery state is sent as sticky broadcasts, and address lookups are answered by the
 * DeviceGeocoder shadow from its static fields. setUp resets those fields, runs AsyncTasks inline
 * and starts unplugged, so each test sets only what it needs before open. Most actions are
 * followed by idling the main looper, so posted work has run before anything is checked.
 */
package it.belneza.generic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import it.belneza.generic.data.StationRepository;
import it.belneza.generic.data.Stazione;
import it.belneza.generic.data.contentprovider.RecentSuggestionProvider;
import it.belneza.pompebianche.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The map screen (MainMapActivity) as a person uses it: markers and infobox, opening centred on
 * a point, position tracking, the wake lock, address search, the missing-station report and the
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainMapActivityTest.DeviceGeocoder.class)
public class MainMapActivityTest {

	/** The device's geocoding service: answers forward and reverse lookups with found, or fails with error. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Addresses returned by every successful lookup; the field is static, so setUp must reset
		 * it between tests.
		 */
		static List<Address> found;
		/**
		 * When non-null, every lookup fails with this message instead of returning found.
		 */
		static String error;

		/**
		 * Makes Geocoder.isPresent() true in every test.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Forward and reverse lookups share one answer, so a search and the report's address
		 * prefill both see the same found list.
		 */
		@Implementation
		protected void getFromLocationName(String name, int max, double s, double w, double n, double e,
				Geocoder.GeocodeListener listener) {
			answer(listener);
		}

		@Implementation
		protected void getFromLocation(double lat, double lon, int max, Geocoder.GeocodeListener listener) {
			answer(listener);
		}

		/**
		 * The listener is called on the calling thread, before the lookup call returns.
		 */
		private static void answer(Geocoder.GeocodeListener listener) {
			if (error != null) {
				listener.onError(error);
			} else {
				listener.onGeocode(found);
			}
		}
	}

	private Application app;
	private LocationManager locationManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		DeviceGeocoder.found = Collections.emptyList();
		DeviceGeocoder.error = null;
		// AsyncTasks then run inline on the thread that executes them, so their results are ready
		// when the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Battery state starts unplugged; because the broadcast is sticky, anything that registers
		// later reads this state.
		plug(0);
	}

	@Test
	public void stationsBecomeMarkersAndATappedOneShowsItsInfoboxThenItsDetails() {
		// Three stations are stored but only two markers appear; the test pins the count, plus Eni
		// Centro being one of them.
		store(station(1001, 45.47, 9.19, "AG", "AP", "Eni Centro"), station(1002, 45.48, 9.20, "SH", "TC", "Shell Nord"),
				station(1003, 45.49, 9.21, "ES", "DC", "Esso Chiusa"));
		MainMapActivity activity = open(new Intent()).get();
		GoogleMap map = map(activity);
		assertEquals(2, map.getMarkers().size());

		Marker marker = marker(map, "Eni Centro");
		// Clicking the marker selects its station and fills the info window.
		map.clickMarker(marker);
		assertEquals(1001, activity.selectedStation.stationId);
		assertEquals("Eni Centro", ((TextView) map.getInfoWindow().findViewById(R.id.polaris__title)).getText().toString());
		// The subtitle is address, dash, city: station() makes the address "Via " + name and the
		// city Milano.
		assertEquals("Via Eni Centro - Milano", ((TextView) map.getInfoWindow().findViewById(R.id.polaris__subtitle)).getText().toString());
		ImageView logo = (ImageView) map.getInfoWindow().findViewById(R.id.image);
		// The logo is the drawable for company AG, ba_ag.
		assertEquals(R.drawable.ba_ag, shadowOf(logo.getDrawable()).getCreatedFromResId());

		map.clickInfoWindow();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(StationDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(1001, details.getIntExtra("stationID", 0));
		// Opening the details hides the info window again.
		assertFalse(marker.isInfoWindowShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pinsAreDrawnOncePerKeyAndRebuiltWhenTheMarkerSizeChanges() {
		Stazione striking = station(1006, 45.52, 9.24, "AG", "AP", "Sciopero");
		// onStrike is set on a separate station so the strike colour can be checked.
		striking.onStrike = true;
		store(station(1001, 45.47, 9.19, "AG", "AP", "Uno"), station(1002, 45.48, 9.20, "AG", "AP", "Due"),
				station(1003, 45.49, 9.21, "AG", "AP", "Preferita"),
				station(1004, 45.50, 9.22, "AG", "TC", "Chiusa"), station(1005, 45.51, 9.23, "SH", "AP", "Shell"), striking);
		// 1003 is made a favourite so its pin can be compared with the plain one.
		StationRepository.addFavourite(app, 1003);
		ActivityController<MainMapActivity> controller = open(new Intent());
		GoogleMap map = map(controller.get());

		Bitmap plain = marker(map, "Uno").getIcon().bitmap;
		// Uno and Due share company, status and non-favourite state and get the very same icon
		// object, so there is one pin per key.
		assertSame(marker(map, "Uno").getIcon(), marker(map, "Due").getIcon());
		// Pin width is markerSize times 0.65, truncated, and height is twice that; for example, a
		// markerSize of 96 gives (int) 62.4 = 62 wide and 124 high.
		int size = (int) (controller.get().settings.markerSize * 0.65);
		assertEquals(size, plain.getWidth());
		assertEquals(2 * size, plain.getHeight());
		assertFalse(plain.sameAs(marker(map, "Preferita").getIcon().bitmap));
		assertFalse(plain.sameAs(marker(map, "Shell").getIcon().bitmap));
		// The pixel at x 1, half the width down, shows the status colour: yellow for status TC,
		// red for a strike, and neither for a plain pin.
		assertEquals(Color.YELLOW, marker(map, "Chiusa").getIcon().bitmap.getPixel(1, size / 2));
		assertTrue(plain.getPixel(1, size / 2) != Color.YELLOW && plain.getPixel(1, size / 2) != Color.RED);
		assertEquals(Color.RED, marker(map, "Sciopero").getIcon().bitmap.getPixel(1, size / 2));

		// markerSize is stored as a string preference, and after pause and resume the new size is
		// in effect.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("markerSize", "96").commit();
		controller.pause().resume();
		// render is called directly for a fresh copy of Uno, giving a new icon rather than the
		// cached one.
		Marker redrawn = controller.get().stationOverlay.render(station(1001, 45.47, 9.19, "AG", "AP", "Uno"));
		assertNotSame(marker(map, "Uno").getIcon(), redrawn.getIcon());
		assertEquals((int) (controller.get().settings.markerSize * 0.65), redrawn.getIcon().bitmap.getWidth());
		// The new width must exceed the old one, so the size really grew.
		assertTrue(redrawn.getIcon().bitmap.getWidth() > size);
	}

	@Test
	public void openingCentredOnAPointMovesThereAndEndsTracking() {
		// A good fix exists, yet the intent's centre extras win.
		fix(45.47, 9.19, 10, 0);
		MainMapActivity activity = open(new Intent().putExtra("CenterLatitude", 41.9).putExtra("CenterLongitude", 12.5)).get();
		GoogleMap map = map(activity);
		assertCamera(map, 41.9, 12.5);
		assertFalse(map.isMyLocationEnabled());
		// Tracking off is also written to the usePosition preference.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("usePosition", true));
	}

	@Test
	public void onConnectingTheCameraGoesToTheDeviceFix() {
		// With no extras and a fix of 10 m accuracy and age 0, the camera goes to the fix.
		fix(44.49, 11.34, 10, 0);
		assertCamera(map(open(new Intent()).get()), 44.49, 11.34);
	}

	@Test
	public void withoutAFixTheCameraGoesToTheSavedPositionMilanAtFirstAndTheTargetIsSavedOnPause() {
		ActivityController<MainMapActivity> controller = open(new Intent());
		GoogleMap map = map(controller.get());
		// With no fix and no saved position, the camera starts at the fixed Milan point.
		assertCamera(map, 45.464264, 9.190356);

		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(44.4, 8.9), 15));
		// The full teardown saves the target, so the next opening starts at 44.4, 8.9.
		controller.pause().stop().destroy();
		assertCamera(map(open(new Intent()).get()), 44.4, 8.9);
	}

	@Test
	public void theMyLocationButtonTurnsTrackingOnUnlessLocationIsOffAndAMapTapTurnsItOff() {
		// Tracking starts off so the test can see the button turn it on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("usePosition", false).commit();
		fix(44.49, 11.34, 10, 0);
		MainMapActivity activity = open(new Intent()).get();
		GoogleMap map = map(activity);

		// With both providers off, the button opens the location settings instead of tracking.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		map.clickMyLocationButton();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// started for the result that onActivityResult waits for
		assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertFalse(activity.settings.isUsePosition());

		// The network provider alone is enough to turn tracking on, and no settings screen opens.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		map.clickMyLocationButton();
		assertTrue(activity.settings.isUsePosition());
		assertTrue(map.isMyLocationEnabled());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Any map tap ends tracking and disables the my-location layer.
		map.clickMap(new LatLng(44.5, 11.3));
		assertFalse(activity.settings.isUsePosition());
		assertFalse(map.isMyLocationEnabled());
	}

	@Test
	public void theWakeLockIsHeldOnlyWhilePluggedInAndNotWhilePausedOrWithoutKeepScreenOn() {
		// The device is plugged into AC before opening, so the wake lock is taken at start.
		plug(BatteryManager.BATTERY_PLUGGED_AC);
		ActivityController<MainMapActivity> controller = open(new Intent());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Unplugging and then plugging in by USB: the lock follows each power broadcast.
		power(0, Intent.ACTION_POWER_DISCONNECTED);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		power(BatteryManager.BATTERY_PLUGGED_USB, Intent.ACTION_POWER_CONNECTED);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Pausing releases the lock even while plugged in.
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// With keepScreenOn false, resuming while plugged in leaves the lock released.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keepScreenOn", false).commit();
		controller.resume();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void aSearchIsKeptAsARecentSuggestionAndOneResultMovesTheCameraAndEndsTracking() throws Exception {
		DeviceGeocoder.found = Arrays.asList(address("Torino", 45.07, 7.68));
		ActivityController<MainMapActivity> controller = open(new Intent());
		GoogleMap map = map(controller.get());
		// The search arrives through onNewIntent with ACTION_SEARCH; a single result is used
		// without a chooser.
		search(controller, "Torino");
		assertCamera(map, 45.07, 7.68);
		assertFalse(controller.get().settings.isUsePosition());
		assertFalse(map.isMyLocationEnabled());

		Uri suggestions = Uri.parse("content://" + RecentSuggestionProvider.AUTHORITY + "/suggestions");
		// Polls up to 100 times at 50 ms, about 5 s, because the suggestion row may be written
		// after the search returns.
		for (int i = 0; i < 100 && count(suggestions, "Torino") == 0; i++) {
			Thread.sleep(50);
		}
		// Exactly one row must exist, so the query was saved once.
		assertEquals(1, count(suggestions, "Torino"));
	}

	@Test
	public void severalResultsOpenAChooserAndNoneTheNoResultDialog() {
		DeviceGeocoder.found = Arrays.asList(address("Via Roma, Torino", 45.07, 7.68), address("Via Roma, Bari", 41.12, 16.87));
		ActivityController<MainMapActivity> controller = open(new Intent());
		GoogleMap map = map(controller.get());
		search(controller, "Via Roma");
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.select_address), chooser.getTitle().toString());
		// Item 1 is the second address, Bari, and the expected text ends with a space.
		assertEquals("Via Roma, Bari ", chooser.getItems()[1].toString());
		// Choosing an item moves the camera to that address.
		chooser.clickOnItem(1);
		assertCamera(map, 41.12, 16.87);

		// An empty result shows the no-locations dialog rather than a toast.
		DeviceGeocoder.found = Collections.emptyList();
		search(controller, "Nessun posto");
		assertEquals(app.getString(R.string.geocode_no_locations),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aFailedLookupAnEmptyQueryAndNoNetworkEachShowTheirMessage() {
		ActivityController<MainMapActivity> controller = open(new Intent());
		// error stays set for all three searches, yet the later two show their own messages, so
		// those cases end before a failing lookup is reported.
		DeviceGeocoder.error = "service down";
		search(controller, "Torino");
		assertEquals(app.getString(R.string.geocode_generic_problem), ShadowToast.getTextOfLatestToast());

		search(controller, "");
		assertEquals(app.getString(R.string.geocode_insert_address), ShadowToast.getTextOfLatestToast());

		// A null active network stands for no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		search(controller, "Torino");
		assertEquals(app.getString(R.string.geocode_wants_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMissingStationReportListsNearbyStationsThenAsksEachFieldAndMailsThemAll() {
		// The fix has 12.6 m accuracy and is 10 s old; the report prints the accuracy rounded to
		// 13 m.
		fix(45.47, 9.19, 12.6f, 10000);
		// At about 111 km per degree of latitude, these stations lie about 300 m, 600 m and 5.6 km
		// north of the fix, and only the first two are listed, nearest first.
		store(station(1001, 45.4727, 9.19, "SH", "AP", "Vicina"), station(1002, 45.4754, 9.19, "AG", "AP", "Lontana"),
				station(1003, 45.52, 9.19, "ES", "AP", "Fuori"));
		// The reverse lookup of the fix gives this line, and the address step later shows it
		// without its last part, Italia.
		DeviceGeocoder.found = Arrays.asList(address("Via Verdi 3, 20100 Milano, Italia", 45.47, 9.19));
		MainMapActivity activity = open(new Intent()).get();
		map(activity);

		AlertDialog fuels = reportUpToFuels(activity, 2);
		// Confirming with no fuel ticked shows the at-least-one-fuel message instead of the name
		// step.
		press(fuels, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.select_atleast_one_fuel),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The report starts over from the menu after that message.
		fuels = reportUpToFuels(activity, 2);
		shadowOf(fuels).clickOnItem(0);
		// Items 0 and 3 are ticked, and the email lists them as benzina, metano.
		shadowOf(fuels).clickOnItem(3);
		press(fuels, DialogInterface.BUTTON_POSITIVE);
		// The name comes first, then the prefilled address kept as it is, then the company, in the
		// order the listeners chain them.
		answer("Metano Verdi");
		assertEquals("Via Verdi 3, 20100 Milano", answer(null));
		answer("Acme");

		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The template is filled with name, company, address, position to six decimals, accuracy
		// and fuels.
		assertEquals(String.format(app.getString(R.string.segnalazione_nuova_stazione), "Metano Verdi", "Acme",
				"Via Verdi 3, 20100 Milano", "45.470000,9.190000", "13 m", "benzina, metano"),
				email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aStaleOrCoarseFixAsksForMoreAccuracyAndWithNoStationNearbyTheReportGoesStraightToTheFuels() {
		MainMapActivity activity = null;
		// Both fixes must be refused: one has 50 m accuracy but is three minutes old, the other is
		// fresh but has 250 m accuracy.
		for (float[] accuracyAndAge : new float[][] { { 50, 3 * 60 * 1000 }, { 250, 0 } }) {
			fix(45.47, 9.19, accuracyAndAge[0], (long) accuracyAndAge[1]);
			activity = open(new Intent()).get();
			shadowOf(activity).clickMenuItem(R.id.MENU_MISSING_STATION);
			assertEquals(app.getString(R.string.newstation_wantsmoreaccuracy),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}

		// a better fix on the same screen is taken
		fix(45.47, 9.19, 20, 0);
		// No stations are stored in this test, so no nearby list appears and the fuel dialog
		// follows the confirmation.
		reportUpToFuels(activity, 0);
	}

	@Test
	public void theMenuOpensAboutAndHomeClosesTheScreen() {
		MainMapActivity activity = open(new Intent()).get();
		shadowOf(activity).clickMenuItem(R.id.MENU_ABOUT);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	// Menu, confirmation and (with nearby stations, listed nearest first) "not present": gives the fuel dialog.
	private AlertDialog reportUpToFuels(MainMapActivity activity, int nearby) {
		shadowOf(activity).clickMenuItem(R.id.MENU_MISSING_STATION);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// With nearby stations, the list dialog's contents are checked, and then its positive,
		// not-present button is pressed.
		if (nearby > 0) {
			ListAdapter list = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
			assertEquals(nearby, list.getCount());
			assertEquals(1001, ((Stazione) list.getItem(0)).stationId);
			assertEquals(1002, ((Stazione) list.getItem(1)).stationId);
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		}
		AlertDialog fuels = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.segnalazione_select_combustibles_dialog_title), shadowOf(fuels).getTitle().toString());
		return fuels;
	}

	// Types text (unless null) into the open text dialog and confirms it; gives the text it held.
	private static String answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.search_edit);
		// The prefilled text is read before typing, so the caller can check it.
		String held = edit.getText().toString();
		if (text != null) {
			edit.setText(text);
		}
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		return held;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ActivityController<MainMapActivity> open(Intent intent) {
		// setup runs create, start and resume, and idling afterwards lets posted start-up work
		// finish.
		ActivityController<MainMapActivity> controller = Robolectric.buildActivity(MainMapActivity.class, intent).setup();
		idle();
		return controller;
	}

	private static GoogleMap map(MainMapActivity activity) {
		// A one-slot array carries the map out of the lambda, and idling delivers the async
		// callback before it is read.
		GoogleMap[] map = new GoogleMap[1];
		((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
		idle();
		return map[0];
	}

	private static Marker marker(GoogleMap map, String title) {
		for (Marker marker : map.getMarkers()) {
			if (title.equals(marker.getTitle())) {
				return marker;
			}
		}
		// A missing title fails the test at once, with the title named.
		throw new AssertionError("no marker " + title);
	}

	private static void assertCamera(GoogleMap map, double latitude, double longitude) {
		// A tolerance of 1e-5 degrees, about a metre, absorbs floating-point rounding of the
		// camera target.
		assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-5);
		assertEquals(longitude, map.getCameraPosition().target.longitude, 1e-5);
	}

	private static void search(ActivityController<MainMapActivity> controller, String query) {
		// The query goes to the running activity through newIntent, as the query extra of an
		// ACTION_SEARCH intent.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", query));
		idle();
	}

	private int count(Uri suggestions, String query) {
		// Counts suggestion rows whose query column equals the text.
		try (Cursor cursor = app.getContentResolver().query(suggestions, null, "query = ?", new String[] { query }, null)) {
			return cursor.getCount();
		}
	}

	private void fix(double latitude, double longitude, float accuracy, long age) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(accuracy);
		// age is in milliseconds before now, so the activity's freshness check sees a fix of that
		// age.
		fix.setTime(System.currentTimeMillis() - age);
		// Only the GPS provider gets a last known location.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private void plug(int plugged) {
		// The broadcast is sticky, so the plug state is there for anything that registers later,
		// including an activity opened afterwards.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}

	private void power(int plugged, String action) {
		plug(plugged);
		app.sendBroadcast(new Intent(action));
		idle();
	}

	private static Address address(String line, double latitude, double longitude) {
		// Locale.ITALY only tags the Address; the test sets its single line and its coordinates.
		Address address = new Address(Locale.ITALY);
		address.setAddressLine(0, line);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return address;
	}

	private void store(Stazione... stations) {
		// The stations are copied into a mutable ArrayList before they are stored.
		StationRepository.storeStations(app, new ArrayList<Stazione>(Arrays.asList(stations)));
	}

	private static Stazione station(int id, double latitude, double longitude, String company, String status, String name) {
		Stazione station = new Stazione();
		station.stationId = id;
		station.position = new LatLng(latitude, longitude);
		station.company = company;
		station.status = status;
		station.name = name;
		// Address and city are derived from the name so the infobox subtitle can be predicted.
		station.address = "Via " + name;
		station.city = "Milano";
		return station;
	}
}
