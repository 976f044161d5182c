/*
 * Exercises the content provider and the repository queries against stations downloaded from a
 * feed server. The server is started before each test and stopped after it. The first two tests go
 * through the ContentResolver by URI, checking insert counts, change notifications, the joined
 * favourite flag, and the rejection of unknown URIs and of a half-bad batch. The others refresh
 * all stations and check favourites, the company and status filters, and the region, province and
 * city counts. Results are compared as sorted id lists or as cursor rows flattened to text.
 */
package it.belneza.generic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import feed.StationServer;

/**
 * DataProvider by URI, the favourites, and the station, region, province and city queries of the
 * screens, over the stations of the feed replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();
	private StationServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets its own server, and the downloads and refreshes below read from it.
		server = StationServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String ids(List<Stazione> stations) {
		List<Integer> ids = new ArrayList<>();
		for (Stazione s : stations) {
			ids.add(s.stationId);
		}
		// Sorting makes the comparison independent of the order the query returns.
		Collections.sort(ids);
		return ids.toString();
	}

	private static String rows(Cursor cursor) {
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Each cell is read as a string and joined by spaces, and each row ends with ';',
				// giving, for example, "7 estate;".
				rows.append(i > 0 ? " " : "").append(cursor.getString(i));
			}
			rows.append(';');
		}
		// The cursor is closed here, so callers pass a fresh query and must not reuse it.
		cursor.close();
		return rows.toString();
	}

	/** The last URI whose observers, such as the cursors reading it, were told of a change. */
	private Uri lastNotified() {
		List<ShadowContentResolver.NotifiedUri> notified = shadowOf(resolver).getNotifiedUris();
		// The list must not be empty, because the last notification is read without a check.
		return notified.get(notified.size() - 1).uri;
	}

	@Test
	public void stationsFavouritesAndPromotionsByUri() {
		Uri stations = Stazione.contentUri(context);
		Uri station1101 = ContentUris.withAppendedId(stations, 1101);
		assertEquals(1, StationFeed.downloadStation(1101, "", false).saveToProvider(context));
		assertEquals(2, resolver.bulkInsert(stations, new ContentValues[] {
				StationFeed.downloadStation(1102, "", false).toContentValues(),
				StationFeed.downloadStation(1103, "", false).toContentValues() }));
		// The bulk insert notifies the collection URI rather than each station.
		assertEquals(stations, lastNotified());
		resolver.insert(Favourite.getContentUri(context), new Favourite(1102).toContentValues());

		// The station query carries an isfavourite column. Ordered by stationID over 1101, 1102
		// and 1103, only 1102 is flagged, which gives "010".
		Cursor joined = resolver.query(stations, null, null, null, "stationID");
		String favourites = "";
		while (joined.moveToNext()) {
			favourites += joined.getInt(joined.getColumnIndex("isfavourite"));
		}
		joined.close();
		assertEquals("010", favourites);
		assertTrue(Stazione.load(context, 1102).isFavorite());
		assertEquals("1102;", rows(resolver.query(Uri.withAppendedPath(Favourite.getContentUri(context), "1102"), null, null, null, null)));

		ContentValues closed = new ContentValues();
		closed.put("status", "DC");
		assertEquals(1, resolver.update(station1101, closed, null, null));
		// An update by id notifies that station's own URI.
		assertEquals(station1101, lastNotified());
		assertEquals(StationStatus.DEF_CHIUSO, Stazione.load(context, 1101).getStatus());
		assertEquals(1, resolver.delete(station1101, null, null));
		assertNull(Stazione.load(context, 1101));
		// Exactly one of the remaining stations, 1102 and 1103, has company 4P.
		assertEquals(1, resolver.delete(stations, "company = ?", new String[] { "4P" }));
		assertEquals(1, resolver.delete(Uri.withAppendedPath(Favourite.getContentUri(context), "1102"), null, null));
		// Removing the favourite leaves station 1102 in place, only without its flag.
		assertFalse(Stazione.load(context, 1102).isFavorite());

		ContentValues promotion = new ContentValues();
		promotion.put("_id", 7);
		promotion.put("name", "estate");
		resolver.insert(Promotion.getContentUri(context), promotion);
		assertEquals("7 estate;", rows(resolver.query(Promotion.getContentUri(context), new String[] { "_id", "name" }, null, null, null)));
		assertEquals(1, resolver.delete(Promotion.getContentUri(context), "name = ?", new String[] { "estate" }));
	}

	@Test
	public void anUnknownUriIsRefused() {
		Uri unknown = Uri.parse("content://it.belneza.metano.dataprovider/unknown");
		// An unknown URI in a bulk insert yields 0 rather than an exception.
		assertEquals(0, resolver.bulkInsert(unknown, new ContentValues[] { new Favourite(1).toContentValues() }));
		// a batch that fails part way stores nothing and says so
		ContentValues wrong = new ContentValues();
		wrong.put("nocolumn", 1);
		assertEquals(0, resolver.bulkInsert(Stazione.contentUri(context),
				new ContentValues[] { StationFeed.downloadStation(1102, "", false).toContentValues(), wrong }));
		// The first row of the batch is valid, yet it is not kept either.
		assertNull(Stazione.load(context, 1102));
		try {
			resolver.insert(unknown, new ContentValues());
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.delete(unknown, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An update on the whole-collection URI, with no id, is refused like an unknown URI.
			resolver.update(Stazione.contentUri(context), new ContentValues(), null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.getType(unknown);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void favouritesAddedAndRemovedShowInGetFavourites() {
		assertTrue(BenzinaiDataService.refreshStations(context));
		StationRepository.addFavourite(context, 1101);
		// The two ways of adding a favourite must both show in the same list.
		Stazione.saveFavourite(context, 1115, true);
		List<Stazione> favourites = StationRepository.getFavourites(context);
		assertEquals("[1101, 1115]", ids(favourites));
		// The favourites come back with their favourite flag set.
		assertTrue(favourites.get(0).isFavorite());
		StationRepository.removeFavourite(context, 1101);
		assertEquals("[1115]", ids(new StationProvider(context).getFavourites(context)));
	}

	@Test
	public void screenQueriesApplyTheCompanyFilterAndTheStatusRule() {
		assertTrue(BenzinaiDataService.refreshStations(context));
		// around Milan: not closed for good unless a status is given
		assertEquals("[1101, 1102, 1103, 1104, 1105, 1107, 1108, 1109, 1110]",
				ids(StationRepository.queryStationsInBounds(context, 45.3, 45.6, 9.0, 9.4, null, null)));
		assertEquals("[1101, 1107]", ids(StationRepository.queryStationsInBounds(context, 45.3, 45.6, 9.0, 9.4, "AG','ES", null)));
		// "ALL" lifts the status rule, adding 1106 to the AG and ES stations.
		assertEquals("[1101, 1106, 1107]", ids(StationRepository.queryStationsInBounds(context, 45.3, 45.6, 9.0, 9.4, "AG','ES", "ALL")));
		// An empty company filter restricts nothing, and "DC" keeps only the stations with that
		// status.
		assertEquals("[1106]", ids(StationRepository.queryStationsInBounds(context, 45.3, 45.6, 9.0, 9.4, "", "DC")));
		assertEquals("[1109, 1110]", ids(new StationProvider(context).getStationsNearFiltered(context, 45.58, 9.31, 4000, null, "ALL")));

		assertEquals("[1113, 1114]", ids(StationRepository.queryStationsWhere(context, "district = 'TO'", "", null)));
		// A company code holding its own apostrophe must still give a working query, and status TC
		// keeps only 1114.
		assertEquals("[1114]", ids(StationRepository.queryStationsWhere(context, "district = 'TO'", "O'X','CL", "TC")));
		assertEquals("[1106]", ids(StationRepository.queryStationsWhere(context, "city_name = 'San Donato Milanese'", null, "ALL")));
	}

	@Test
	public void regionProvinceAndCityCounts() {
		assertTrue(BenzinaiDataService.refreshStations(context));
		StationRepository repository = new StationRepository();
		// Region rows are id, name and count. Lombardia's 11 equals the province counts below, 1 +
		// 8 + 2.
		assertEquals("1 Piemonte 2;3 Lombardia 11;7 Liguria 1;12 Lazio 3;15 Campania 1;", rows(repository.getRegionCounts(context)));
		assertEquals("BG Bergamo 1;MI Milano 8;MB Monza e della Brianza 2;", rows(repository.getProvinceCounts(context, "3")));
		// Milano's 8 stations in the province split as 5 + 1 + 1 + 1 across its cities.
		assertEquals("Milano 5;San Donato Milanese 1;San Giuliano Milanese 1;Sesto San Giovanni 1;", rows(repository.getCityCounts(context, "MI")));
	}
}
