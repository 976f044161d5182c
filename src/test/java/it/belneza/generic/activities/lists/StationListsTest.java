/*
 * Drives the nearest and favourites lists through the dashboard, simulated location fixes and a
 * shadowed geocoder. Stations are placed due north of (41.9, 12.5), so their distances in km are
 * known in advance. After each fix the main looper is idled, and the sections and rows are read
 * back from the adapter. Quick actions are reached by long-pressing a row and clicking an item in
 * the latest AlertDialog. The tests check the started intents, the toast and the row flags. The
 * tests also cover preferences (company filter, max distance, usePosition), search intents and the
 * my-location menu item turning updates on and off.
 */
package it.belneza.generic.activities.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import it.belneza.generic.activities.DashActivity;
import it.belneza.generic.activities.MainMapActivity;
import it.belneza.generic.activities.PhotoActivity;
import it.belneza.generic.activities.StationDetails;
import it.belneza.generic.data.AppPreferences;
import it.belneza.generic.data.StationRepository;
import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

/** The nearest and favourite lists, as the dashboard opens them, and their quick actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StationListsTest.PlaceGeocoder.class)
public class StationListsTest {

	/** The geocoder's answer, for the places the app looks up (both ways). */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Shared by every geocoder instance and reset to an empty list before each test, so a test
		 * adds only the places it needs.
		 */
		static List<Address> places;

		@Implementation
		protected static boolean isPresent() {
			// Reporting a geocoder as present lets the app take its geocoding path in the test
			// environment.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			// Forward lookups and reverse lookups return the same list, whatever coordinates or
			// name are asked for.
			return places;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max, double a, double b, double c, double d) {
			return places;
		}
	}

	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of this manager feeds the simulated fixes to the activity's listeners.
	 */
	final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Before
	public void setUp() {
		// AsyncTasks run inline, so list loads and reverse geocoding finish before the looper is
		// idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PlaceGeocoder.places = new ArrayList<>();
	}

	/**
	 * Advances by 600 s of elapsed-realtime nanos per fix and is never reset in the code here, so
	 * every later fix looks newer than the one before.
	 */
	static long clock;

	static Location at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		// fixes 10 minutes apart, past the list's update interval
		l.setElapsedRealtimeNanos(clock += 600_000_000_000L);
		return l;
	}

	/** A station kmNorth km north of (41.9, 12.5). */
	static Stazione station(int id, String company, double kmNorth) {
		Stazione s = new Stazione();
		s.stationId = id;
		s.name = "S" + id;
		s.address = "Via " + id;
		s.city = "Roma";
		s.company = company;
		s.status = "AP";
		s.type = "O";
		// One degree of latitude is about 111.2 km, so 0.5 km north becomes 41.9 + 0.5/111.2,
		// which is about 41.9045. The quick-action tests compare against this exact expression.
		s.position = new LatLng(41.9 + kmNorth / 111.2, 12.5);
		return s;
	}

	void store(Stazione... stations) {
		StationRepository.storeStations(app, new ArrayList<>(Arrays.asList(stations)));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T extends ListOfStationsActivity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	void fix(double lat, double lon) {
		// Simulating the fix alone is not enough. The looper must be idled so the activity's
		// reload runs before the assertions.
		shadowOf(locations).simulateLocation(at(lat, lon));
		idle();
	}

	/** Each row: a section's title or a station's name. */
	static List<String> rows(ListOfStationsActivity activity) {
		List<String> rows = new ArrayList<>();
		ListView list = activity.getListView();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row.findViewById(R.id.name);
			// Section headers have no R.id.name, so their title comes from R.id.list_header_title
			// instead.
			rows.add((text != null ? text : (TextView) row.findViewById(R.id.list_header_title)).getText().toString());
		}
		return rows;
	}

	static View row(ListOfStationsActivity activity, int position) {
		// Positions count header rows too, so in a sectioned list the first station sits at 1, not
		// 0.
		return activity.getListView().getAdapter().getView(position, null, activity.getListView());
	}

	static String line(View row) {
		String line = "";
		for (int id : new int[] { R.id.name, R.id.indirizzo, R.id.citta, R.id.distanza }) {
			line += " " + ((TextView) row.findViewById(id)).getText();
		}
		// Each field is prefixed by a space, and trim drops the leading one, giving, for example,
		// "S1002 Via 1002 Roma 1.5 km".
		return line.trim();
	}

	static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	static String text(ListOfStationsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Long-presses the row and returns the quick actions' titles. */
	static List<String> longPress(ListOfStationsActivity activity, int position) {
		ListView list = activity.getListView();
		// The listener is called directly, which opens the quick-action dialog that is then read
		// as the latest AlertDialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row(activity, position), position, position);
		List<String> titles = new ArrayList<>();
		for (CharSequence title : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
			titles.add(title.toString());
		}
		return titles;
	}

	/** Long-presses the row, taps the quick action and returns the activity it started. */
	static Intent quickAction(ListOfStationsActivity activity, int position, String title) {
		// The titles depend on the station, for example "Preferito" or "Togli preferito" and
		// whether "Chiama" is offered, so the index is looked up each time.
		int index = longPress(activity, position).indexOf(title);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		idle();
		// This is null when the action started nothing, which the "Naviga" test relies on when no
		// navigator is installed.
		return shadowOf(activity).getNextStartedActivity();
	}

	static int icon(ListOfStationsActivity activity) {
		// Idling first lets a pending menu refresh apply before the icon's resource id is read.
		idle();
		ActionMenuItemView item = (ActionMenuItemView) activity.findViewById(R.id.MENU_MYLOCATION);
		return shadowOf(item.getItemData().getIcon()).getCreatedFromResId();
	}

	@Test
	public void nearestFromTheDashboardListsTheStationsAroundTheDeviceBySection() {
		// The closed station at 0.3 km and the one at 30 km must both be missing from the list
		// asserted below.
		Stazione favourite = station(1001, "AG", 0.5), motorway = station(1002, "ES", 1.5), ship = station(1003, "Q8", 7),
				closed = station(1004, "AG", 0.3), far = station(1005, "AG", 30);
		motorway.type = "A1a";
		motorway.status = "TC";
		ship.type = "M";
		closed.status = "DC";
		store(favourite, motorway, ship, closed, far);
		// Only 1001 is a favourite, so only its row shows the favourite mark.
		StationRepository.addFavourite(app, 1001);
		Address place = new Address(Locale.ITALY);
		place.setAddressLine(0, "Via del Corso 1");
		place.setLocality("Roma");
		PlaceGeocoder.places.add(place);

		DashActivity dash = Robolectric.buildActivity(DashActivity.class).setup().get();
		dash.findViewById(R.id.dash_near).performClick();
		NearestActivity nearest = open(NearestActivity.class, shadowOf(dash).getNextStartedActivity());
		fix(41.9, 12.5);

		// The stations at 0.5, 1.5 and 7 km fall into the 1, 2 and 10 km sections. Each section
		// header takes a row, so the stations sit at positions 1, 3 and 5.
		assertEquals(Arrays.asList("Entro 1 km", "S1001", "Entro 2 km", "S1002", "Entro 10 km", "S1003"), rows(nearest));
		// The label comes from the address line and locality of the geocoder's first place, joined
		// by " - ".
		assertEquals("Distanze da: Via del Corso 1 - Roma", text(nearest, R.id.current_location));
		View first = row(nearest, 1), second = row(nearest, 3), third = row(nearest, 5);
		assertEquals("S1002 Via 1002 Roma 1.5 km", line(second));
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE, View.GONE),
				Arrays.asList(shown(first, R.id.favourite), shown(first, R.id.autostrada), shown(first, R.id.marittimo), shown(first, R.id.strike)));
		// Type A1a shows the autostrada mark and status TC shows the strike mark.
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE),
				Arrays.asList(shown(second, R.id.favourite), shown(second, R.id.autostrada), shown(second, R.id.marittimo), shown(second, R.id.strike)));
		// Type M shows the marittimo mark.
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(shown(third, R.id.autostrada), shown(third, R.id.marittimo)));
	}

	@Test
	public void nearestUsesTheSavedPlaceWithoutAFixAndKeepsItsLabelRules() {
		store(station(1001, "AG", 0.5));
		AppPreferences.saveLocation(app, at(41.9, 12.5));
		// There is no intent and no fix here, so the list is centred on the location saved in
		// AppPreferences.
		NearestActivity nearest = open(NearestActivity.class, null);

		assertEquals(Arrays.asList("Entro 1 km", "S1001"), rows(nearest));
		// The geocoder list is empty, so the label falls back to the coordinates with five
		// decimals.
		assertEquals("Distanze da: 41.90000, 12.50000", text(nearest, R.id.current_location));
		// A reverse-geocode task given a null location turns the label into the unknown-place
		// text.
		new ReverseGeocodeTask(nearest).execute(new Location[] { null });
		idle();
		assertEquals("Distanze da: Posizione sconosciuta", text(nearest, R.id.current_location));
	}

	@Test
	public void nearestKeepsTheCompanyFilterTheDistanceAndTheEmptyMessage() {
		Stazione far = station(1002, "ES", 160);
		store(station(1001, "AG", 0.5), far);
		// Company codes are joined by "','", so the value fits inside a quoted SQL list. Here AG
		// is left out and only the ES station can appear.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("filtroCompagnie", "ES','TA")
				.putInt("maxSearchDistance", 200).commit();
		NearestActivity nearest = open(NearestActivity.class, null);
		fix(41.9, 12.5);
		// The station at 160 km lies beyond the 150 km sections and is still within the 200 km
		// limit set above, so it lands under "Oltre 150 km".
		assertEquals(Arrays.asList("Oltre 150 km", "S1002"), rows(nearest));

		fix(45.0, 7.0);
		// A fix near (45.0, 7.0) puts both stations beyond 200 km. The list empties and the empty
		// view names the limit.
		assertEquals(Arrays.asList(), rows(nearest));
		assertEquals("Nessun distributore di metano entro 200 km", text(nearest, android.R.id.empty));
		assertEquals(View.VISIBLE, nearest.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void aSearchMovesTheListAndStopsTheUpdates() {
		Stazione naples = station(2001, "AG", 0);
		naples.position = new LatLng(40.853, 14.268);
		store(station(1001, "AG", 0.5), naples);
		ActivityController<NearestActivity> controller = Robolectric.buildActivity(NearestActivity.class).setup();
		idle();
		fix(41.9, 12.5);
		Address place = new Address(Locale.ITALY);
		place.setLatitude(40.85);
		place.setLongitude(14.27);
		PlaceGeocoder.places.add(place);

		// newIntent delivers the search as a new intent to the running activity. The geocoded
		// place near (40.85, 14.27) becomes the centre, which brings S2001 within 1 km.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Napoli"));
		idle();
		assertEquals(Arrays.asList("Entro 1 km", "S2001"), rows(controller.get()));
		// After a search the locate icon shows that location updates are off.
		assertEquals(R.drawable.ic_action_locate, icon(controller.get()));
		fix(41.9, 12.5);
		// The later fix in Rome must not move the list back, since the updates stopped.
		assertEquals(Arrays.asList("Entro 1 km", "S2001"), rows(controller.get()));
	}

	@Test
	public void theMyLocationItemTurnsTheUpdatesOnAndOff() {
		store(station(1001, "AG", 0.5));
		// With usePosition false, updates start off, so the first fix is ignored and the list
		// stays empty.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("usePosition", false).commit();
		NearestActivity nearest = open(NearestActivity.class, null);
		fix(41.9, 12.5);
		assertEquals(Arrays.asList(), rows(nearest));
		assertEquals(R.drawable.ic_action_locate, icon(nearest));

		nearest.findViewById(R.id.MENU_MYLOCATION).performClick();
		// The compass icon marks updates running, and the next fix fills the list.
		assertEquals(R.drawable.ic_action_compass, icon(nearest));
		fix(41.9, 12.5);
		assertEquals(Arrays.asList("Entro 1 km", "S1001"), rows(nearest));

		nearest.findViewById(R.id.MENU_MYLOCATION).performClick();
		assertEquals(R.drawable.ic_action_locate, icon(nearest));
		fix(45.0, 7.0);
		// With updates off again, the fix near (45.0, 7.0) is ignored and the Rome list stays.
		assertEquals(Arrays.asList("Entro 1 km", "S1001"), rows(nearest));

		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers disabled, turning updates on sends the user to the location settings
		// instead.
		nearest.findViewById(R.id.MENU_MYLOCATION).performClick();
		Intent settings = shadowOf(nearest).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		// back from the settings with GPS on: the item shows that updates run
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Even a cancelled result re-checks the providers, and GPS is now on.
		shadowOf(nearest).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals(R.drawable.ic_action_compass, icon(nearest));
	}

	@Test
	public void favouritesFromTheDashboardGoByDistanceOrByCompanyAndName() {
		Stazione a = station(1001, "TA", 1), b = station(1002, "AG", 5), c = station(1003, "AG", 8);
		a.name = "Alfa";
		b.name = "Beta";
		c.name = "alfa";
		// Station 1004 is not a favourite, so it never appears among the favourites.
		store(a, b, c, station(1004, "AG", 0.5));
		for (int id : new int[] { 1001, 1002, 1003 }) {
			StationRepository.addFavourite(app, id);
		}
		AppPreferences.saveLocation(app, at(41.9, 12.5));

		DashActivity dash = Robolectric.buildActivity(DashActivity.class).setup().get();
		dash.findViewById(R.id.dash_fav).performClick();
		FavouritesActivity favourites = open(FavouritesActivity.class, shadowOf(dash).getNextStartedActivity());
		// Rows follow distance from the saved location, at 1, 5 and 8 km.
		assertEquals(Arrays.asList("Alfa", "Beta", "alfa"), rows(favourites));
		List<String> names = new ArrayList<>();
		for (Stazione s : favourites.findStations(null)) {
			names.add(s.name);
		}
		// findStations(null) puts company AG before TA. Within AG, "alfa" precedes "Beta", so
		// names compare without regard to case.
		assertEquals(Arrays.asList("alfa", "Beta", "Alfa"), names);

		for (int i = 0; i < 3; i++) {
			// The list shrinks after each removal, so position 0 always holds the next remaining
			// favourite.
			quickAction(favourites, 0, "Togli preferito");
		}
		assertEquals(Arrays.asList(), rows(favourites));
		assertEquals("Nessun preferito. Aggiungili dal dettaglio di un distributore.", text(favourites, android.R.id.empty));
	}

	@Test
	public void aTapOpensTheDetailsAndEachQuickActionDoesWhatItSays() {
		Stazione first = station(1001, "AG", 0.5);
		first.phone = "06123456";
		store(first, station(1002, "AG", 1.5));
		NearestActivity nearest = open(NearestActivity.class, null);
		fix(41.9, 12.5);

		// Position 1 is S1001, the first station under its section header.
		nearest.getListView().performItemClick(row(nearest, 1), 1, 1);
		Intent details = shadowOf(nearest).getNextStartedActivity();
		assertEquals(StationDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(1001, details.getIntExtra("stationID", 0));

		assertEquals(Arrays.asList("Dettagli", "Preferito", "Foto", "Naviga", "Mappa", "Chiama", "Web"), longPress(nearest, 1));
		// Only a station with a phone gets "Chiama", and 1002 has none.
		assertEquals(Arrays.asList("Dettagli", "Preferito", "Foto", "Naviga", "Mappa", "Web"), longPress(nearest, 3));
		assertEquals(1001, quickAction(nearest, 1, "Dettagli").getIntExtra("stationID", 0));
		Intent photo = quickAction(nearest, 1, "Foto");
		assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("S1001", photo.getStringExtra("stationName"));
		Intent map = quickAction(nearest, 1, "Mappa");
		assertEquals(MainMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(41.9 + 0.5 / 111.2, map.getDoubleExtra("CenterLatitude", 0), 1e-9);
		assertEquals(12.5, map.getDoubleExtra("CenterLongitude", 0), 1e-9);
		Intent call = quickAction(nearest, 1, "Chiama");
		assertEquals(Intent.ACTION_DIAL + " tel:06123456", call.getAction() + " " + call.getData());
		Intent web = quickAction(nearest, 1, "Web");
		assertEquals(Intent.ACTION_VIEW + " http://www.fuel-prices.example/distributori/1001", web.getAction() + " " + web.getData());
		assertEquals(null, quickAction(nearest, 1, "Naviga"));
		// With no activity handling the navigation intent, nothing starts and a toast is shown
		// instead.
		assertEquals("Nessun navigatore installato", ShadowToast.getTextOfLatestToast());

		quickAction(nearest, 1, "Preferito");
		assertEquals(View.VISIBLE, shown(row(nearest, 1), R.id.favourite));
		quickAction(nearest, 1, "Togli preferito");
		// Adding and removing a favourite shows at once in a freshly built row, and the action's
		// title switches to "Togli preferito" in between.
		assertEquals(View.GONE, shown(row(nearest, 1), R.id.favourite));
	}

	@Test
	public void navigateStartsTheInstalledNavigatorAtTheStation() {
		ComponentName navigator = new ComponentName("nav.app", "nav.app.Go");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("google.navigation");
		// The package manager gets an activity whose filter accepts ACTION_VIEW with the
		// google.navigation scheme, so the navigation intent resolves to it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(navigator);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(navigator, filter);
		store(station(1001, "AG", 0.5));
		NearestActivity nearest = open(NearestActivity.class, null);
		fix(41.9, 12.5);

		Intent go = quickAction(nearest, 1, "Naviga");
		assertEquals(navigator, go.getComponent());
		// The coordinates are written with Java's default double formatting, so 12.5 appears as
		// "12.5".
		assertEquals("google.navigation:q=" + (41.9 + 0.5 / 111.2) + ",12.5", go.getData().toString());
	}
}
