/*
 * Exercises the data layer on the real AndroidFuel SQLite file, with a local StationServer that is
 * started before each test, stopped after it, and records the requests it gets. count and schema
 * open a fresh DatabaseHelper each time, so their first call after a file is deleted or hand-made
 * runs the helper's create or upgrade. The tests cover the bundled database against empty tables,
 * upgrades from old versions, promotion matching, refreshStations, the refresh in
 * PBApplication.onCreate and StationProvider.getStation, and check each by counting rows or
 * reading stations back.
 */
package it.belneza.generic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import feed.StationServer;
import it.belneza.generic.PBApplication;
import it.belneza.generic.data.contentprovider.DatabaseHelper;
import lib.date.DateConverter;

/**
 * The bundled database, the refresh from the feed (served by stubs/feed), the refresh at start
 * and one station from the database or the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class StationDataTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private StationServer server;

	@Before
	public void startServer() throws Exception {
		// A new server for each test, whose requests list records what the app asks for.
		server = StationServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reads the single value of a query through a fresh helper, then closes the cursor and
	 * database. The query must return a row, because getInt is read right after moveToFirst
	 * without checking its result.
	 */
	private static int count(Context context, String sql) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		db.close();
		return n;
	}

	/**
	 * Maps each table name to its CREATE text, skipping entries with no SQL (SQLite's automatic
	 * indexes) and Android's android_metadata table. The TreeMap sorts the names, so keySet prints
	 * in a fixed order; the db passed in is closed.
	 */
	private static Map<String, String> schema(SQLiteDatabase db) {
		Map<String, String> schema = new TreeMap<>();
		Cursor cursor = db.rawQuery("SELECT name, sql FROM sqlite_master WHERE sql NOTNULL AND name <> 'android_metadata'", null);
		while (cursor.moveToNext()) {
			schema.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		db.close();
		return schema;
	}

	@Test
	public void firstRunDeploysTheBundledDatabaseElseCreatesEmptyTables() {
		// Its assets are the system's, which do not hold the app's bundled database, so the helper
		// falls back to creating the tables.
		Context noAsset = new ContextWrapper(context) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		};
		context.deleteDatabase("AndroidFuel");
		Map<String, String> empty = schema(new DatabaseHelper(noAsset).getWritableDatabase());
		assertEquals("[favourites, lat_long, promotions, stations]", empty.keySet().toString());
		context.deleteDatabase("AndroidFuel");

		Map<String, String> deployed = schema(new DatabaseHelper(context).getWritableDatabase());
		// Each table that both paths share must have identical CREATE text; removing them leaves
		// only the tables the bundled database adds.
		assertEquals(empty.get("stations"), deployed.remove("stations"));
		assertEquals(empty.get("favourites"), deployed.remove("favourites"));
		assertEquals(empty.get("promotions"), deployed.remove("promotions"));
		assertEquals(empty.get("lat_long"), deployed.remove("lat_long"));
		assertEquals("[province, regioni]", deployed.keySet().toString());
		assertEquals(20, count(context, "SELECT count(*) FROM regioni"));
		assertEquals(107, count(context, "SELECT count(*) FROM province"));
		assertEquals(1, count(context, "SELECT count(*) FROM province JOIN regioni ON pv_regione = rg_regione"
				+ " WHERE pv_id = 'MI' AND pv_nome = 'Milano' AND rg_nome = 'Lombardia'"));
	}

	/**
	 * Hand-makes the file at the given user_version with a bare stations table holding row 1101,
	 * so the next helper open upgrades from that version; the caller adds tables and closes it.
	 */
	private SQLiteDatabase oldDatabase(int version) {
		context.deleteDatabase("AndroidFuel");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("AndroidFuel"), null);
		old.execSQL("CREATE TABLE stations (stationID INTEGER PRIMARY KEY, latitude DOUBLE, name TEXT)");
		old.execSQL("INSERT INTO stations VALUES (1101, 45.5, 'Eni')");
		old.setVersion(version);
		return old;
	}

	@Test
	public void anOlderDatabaseIsUpgradedAsTheCodeSays() {
		// 13: stations keep their rows and gain tags, favourites are copied, promotions are emptied
		SQLiteDatabase old = oldDatabase(13);
		old.execSQL("CREATE TABLE favourites (stationID TEXT)");
		old.execSQL("INSERT INTO favourites VALUES ('1101')");
		old.execSQL("CREATE TABLE promotions (_id INTEGER PRIMARY KEY, name TEXT)");
		old.execSQL("INSERT INTO promotions VALUES (1, 'estate')");
		old.close();
		// This first count opens the helper and runs the upgrade; a null tags shows the Eni row
		// was kept and the column was added to it.
		assertEquals(1, count(context, "SELECT count(*) FROM stations WHERE name = 'Eni' AND tags ISNULL"));
		assertEquals(1, count(context, "SELECT count(*) FROM favourites"));
		assertEquals(0, count(context, "SELECT count(*) FROM promotions WHERE tag ISNULL"));
		assertEquals(19, count(context, "PRAGMA user_version"));
		context.deleteDatabase("AndroidFuel");

		// a step that fails leaves the database at its version, to be tried again
		old = oldDatabase(13);
		// With this extra column in favourites the upgrade throws, as the catch below expects.
		old.execSQL("CREATE TABLE favourites (stationID TEXT, added INTEGER)");
		old.close();
		try {
			count(context, "PRAGMA user_version");
			fail();
		} catch (SQLiteException expected) {
		}
		// Opened directly, not through the helper, so reading the version does not start another
		// upgrade.
		old = SQLiteDatabase.openDatabase(context.getDatabasePath("AndroidFuel").getPath(), null, 0);
		assertEquals(13, old.getVersion());
		old.close();

		// 4: stations are made anew, favourites created
		oldDatabase(4).close();
		// Row 1101 would have a null tags had stations been kept, so zero rows shows the table was
		// rebuilt; oldDatabase first deleted the failed version-13 file.
		assertEquals(0, count(context, "SELECT count(*) FROM stations WHERE tags ISNULL"));
		assertEquals(0, count(context, "SELECT count(*) FROM favourites"));
	}

	@Test
	public void aRunningPromotionOfTheStationsBrandWithOneOfItsTagsIsFound() {
		Stazione station = new Stazione();
		station.company = "AG";
		station.tags = "self,bar";
		Promotion running = new Promotion();
		running.brand = "AG";
		running.tag = "bar";
		running.startDate = new DateConverter("2020-01-01");
		running.endDate = new DateConverter("2999-01-01");
		// Found because the brand equals the company, bar is one of the comma-separated tags, and
		// today lies between the two dates.
		assertSame(running, station.findPromotion(Arrays.asList(running)));
	}

	@Test
	public void refreshStoresTheFeedUnlessItIsDownOrAsksForANewVersion() throws Exception {
		// an app older than the server wants gets only the "Aggiornare versione" marker
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
		assertFalse(BenzinaiDataService.refreshStations(context));
		assertEquals(0, count(context, "SELECT count(*) FROM stations"));
		// Set back to 1.0, or every later refresh in this test would also get only the marker.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0";

		// Cleared so that index 0 is this refresh's request.
		server.requests.clear();
		assertTrue(BenzinaiDataService.refreshStations(context));
		String url = server.requests.get(0).toString();
		// upd_from is empty because nothing is stored yet, which makes this a full first load.
		assertTrue(url, url.matches(".*&fuels=m&network=mobile&offset=0&limit=1000&.*&upd_from="));
		// the methane stations only, parsed field by field
		assertEquals(18, count(context, "SELECT count(*) FROM stations"));
		assertEquals(0, count(context, "SELECT count(*) FROM stations WHERE has_m = 0"));
		Stazione s = StationRepository.getStationById(context, 1105);
		assertEquals("IP Famagosta - Milano", s.name + " - " + s.city);
		assertEquals("Viale Famagosta 10 20142 MI", s.address + " " + s.zip + " " + s.district);
		assertEquals(StationStatus.SCIOPERO, s.getStatus());
		assertEquals("benzina, diesel, metano, gpl", s.fuelTypesText());
		assertEquals(45.4381, s.position.latitude, 1e-9);
		assertTrue(s.hasStreetView() && s.photos == 2 && !s.isMotorway());
		assertTrue(StationRepository.getStationById(context, 1110).isMotorway());

		// the next refresh asks for what changed since the last update
		assertTrue(BenzinaiDataService.refreshStations(context));
		// This second request names a date instead of an empty upd_from, so the update date stored
		// by the first refresh is carried into the query.
		assertTrue(server.requests.get(1).toString().endsWith("&upd_from=2024-06-10"));

		// feed down: false, the stored stations stay
		String port = System.getProperty("http.proxyPort");
		// Stopping the server and setting the proxy back to its closed port makes the request fail
		// locally instead of reaching any real feed.
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		assertFalse(BenzinaiDataService.refreshStations(context));
		assertEquals(18, count(context, "SELECT count(*) FROM stations"));
	}

	@Test
	public void appRefreshesAtStartOnlyOnWifiWithExpiredData() {
		// AsyncTasks run inline, so the refresh started by onCreate has finished before each
		// assert.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PBApplication app = (PBApplication) context;
		app.onCreate(); // mobile, no data
		assertTrue(server.requests.isEmpty());

		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		Stazione fresh = new Stazione();
		fresh.stationId = 1;
		fresh.lastUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		fresh.saveToProvider(context);
		assertFalse(StationRepository.isDataExpired(context));
		app.onCreate(); // Wi-Fi, updated today
		assertTrue(server.requests.isEmpty());

		// Emptying the table leaves no data, so the next onCreate on Wi-Fi must refresh.
		context.getContentResolver().delete(Stazione.contentUri(context), null, null);
		app.onCreate(); // Wi-Fi, no data
		assertTrue(server.requests.get(0).toString().contains("&network=wifi&"));
		assertEquals(18, count(context, "SELECT count(*) FROM stations"));
		// Expiry follows the stored update dates, not the time the refresh ran.
		assertTrue(StationRepository.isDataExpired(context)); // last updated in 2024
	}

	@Test
	public void getStationReadsTheDatabaseElseDownloadsAndStoresIt() {
		StationProvider provider = new StationProvider(context);
		// Station 1112 is not stored yet, so it is fetched by id from the feed and saved.
		assertEquals("Api Corso Francia", provider.getStation(context, 1112).name);
		assertTrue(server.requests.get(0).toString().contains("/xml/?id=1112&"));
		assertEquals("Api Corso Francia", StationRepository.getStationById(context, 1112).name);

		server.requests.clear();
		assertEquals("Torino", provider.getStation(context, 1112).city);
		assertTrue(server.requests.isEmpty());

		assertNull(provider.getStation(context, 5));
		// An id the feed lacks gives null and stores nothing, so the table still holds only 1112.
		assertEquals(1, count(context, "SELECT count(*) FROM stations"));
	}
}
