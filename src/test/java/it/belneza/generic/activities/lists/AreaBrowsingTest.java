/*
 * Walks the area screens on top of six stored stations. The activities move from regions to
 * provinces to cities to stations. AsyncTask work runs inline, and the main looper is idled after
 * each launch, so the lists are filled before they are read. The helpers read rows, tap a row by
 * its text and capture the next intent, and press home. The assertions check the counts, the
 * station lists, what survives a recreate and where up leads. The DC station shows in the area
 * counts but never in a station list.
 */
package it.belneza.generic.activities.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.belneza.generic.activities.DashActivity;
import it.belneza.generic.data.StationRepository;
import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

/** Browsing by area: regions, their provinces, a province's cities and the stations of each. */
@RunWith(RobolectricTestRunner.class)
public class AreaBrowsingTest {
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// AsyncTask work runs on the calling thread, so background loads finish without a real
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The DC station under L'Aquila is the one the counts include and the station lists leave
		// out, giving 4 against 3 in the province.
		Stazione closed = station(1006, "L'Aquila", "AQ", "Via Chiusa");
		closed.status = "DC";
		StationRepository.storeStations(app, new ArrayList<>(Arrays.asList(station(1001, "L'Aquila", "AQ", "Via Roma"),
				station(1002, "L'Aquila", "AQ", "Corso Federico"), station(1003, "Avezzano", "AQ", "Via Marsica"),
				station(1004, "Pescara", "PE", "Viale Riviera"), station(1005, "Forli'", "FC", "Via Emilia"), closed)));
	}

	/**
	 * Every station starts as company AG with status AP, and name is "S" plus the id, which is how
	 * the station rows are matched.
	 */
	static Stazione station(int id, String city, String district, String address) {
		Stazione s = new Stazione();
		s.stationId = id;
		s.name = "S" + id;
		s.city = city;
		s.district = district;
		s.address = address;
		s.company = "AG";
		s.status = "AP";
		return s;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// The main looper is drained so posted results, such as an AsyncTask's onPostExecute,
		// reach the adapter before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** Each row's texts: "name count" for an area, "name city" for a station. */
	static List<String> rows(Activity activity) {
		List<String> rows = new ArrayList<>();
		ListView list = list(activity);
		// A list with no adapter yet yields an empty list instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView first = row.findViewById(android.R.id.text1), second = row.findViewById(android.R.id.text2);
			// Area rows use the two-line text1/text2 layout, while station rows have neither id
			// and fall back to R.id.name and R.id.citta.
			rows.add(first != null ? first.getText() + " " + second.getText()
					: ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.citta)).getText());
		}
		return rows;
	}

	/** Taps the row showing the text and returns the activity it started. */
	static Intent tap(Activity activity, String text) {
		// The text must match a row exactly, including the " distributori" suffix, for indexOf to
		// find its position.
		int position = rows(activity).indexOf(text);
		ListView list = list(activity);
		// The position is passed as the row id too, so the listener receives the same value either
		// way.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps home: a list of stations closes, a list of areas goes up to its parent. */
	static String up(Activity activity) {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		// A station list finishes on home, while an area list stays open, so its parent is read
		// from the declared parent activity instead.
		return activity.isFinishing() ? "finished" : NavUtils.getParentActivityIntent(activity).getComponent().getClassName();
	}

	@Test
	public void fromTheDashboardARegionOpensItsProvincesAndAProvinceItsStations() {
		DashActivity dash = Robolectric.buildActivity(DashActivity.class).setup().get();
		dash.findViewById(R.id.dash_list).performClick();
		RegionsActivity regions = open(RegionsActivity.class, shadowOf(dash).getNextStartedActivity());
		List<String> found = rows(regions);
		// Regions are sorted here because only their content is checked, not the order the screen
		// uses.
		found.sort(null);
		// Abruzzo's 5 is L'Aquila's four stations, including the DC one, plus Pescara's one.
		assertEquals(Arrays.asList("Abruzzo 5 distributori", "Emilia-Romagna 1 distributori"), found);

		ProvinceActivity provinces = open(ProvinceActivity.class, tap(regions, "Abruzzo 5 distributori"));
		assertEquals(Arrays.asList("L'Aquila 4 distributori", "Pescara 1 distributori"), rows(provinces));
		// turned, the list keeps its region
		assertEquals(rows(provinces), rows(Robolectric.buildActivity(ProvinceActivity.class, provinces.getIntent()).setup().recreate().get()));

		InAreaActivity stations = open(InAreaActivity.class, tap(provinces, "L'Aquila 4 distributori"));
		// Only the three open AQ stations appear, in this order, and the DC station 1006 is
		// missing even though it was counted above.
		assertEquals(Arrays.asList("S1003 Avezzano", "S1002 L'Aquila", "S1001 L'Aquila"), rows(stations));
		assertEquals(rows(stations), rows(Robolectric.buildActivity(InAreaActivity.class, stations.getIntent()).setup().recreate().get()));
		// The home presses run from the deepest screen up, and each returns only its own result.
		assertEquals("finished", up(stations));
		assertEquals(RegionsActivity.class.getName(), up(provinces));
		assertEquals(DashActivity.class.getName(), up(regions));
	}

	@Test
	public void aProvinceListsItsCitiesAndACityItsStationsEvenWithAnApostrophe() {
		CittaActivity cities = open(CittaActivity.class, new Intent(app, CittaActivity.class).putExtra("provincia", "AQ"));
		// L'Aquila counts 3 because station 1006 is included, while its station list below has two
		// rows.
		assertEquals(Arrays.asList("Avezzano 1 distributori", "L'Aquila 3 distributori"), rows(cities));
		// turned, the list keeps its province
		assertEquals(rows(cities), rows(Robolectric.buildActivity(CittaActivity.class, cities.getIntent()).setup().recreate().get()));

		// Tapping a city whose name holds an apostrophe must still find its stations.
		InAreaActivity stations = open(InAreaActivity.class, tap(cities, "L'Aquila 3 distributori"));
		assertEquals(Arrays.asList("S1002 L'Aquila", "S1001 L'Aquila"), rows(stations));
		// The city list's parent is the regions screen, not the provinces.
		assertEquals(RegionsActivity.class.getName(), up(cities));

		cities = open(CittaActivity.class, new Intent(app, CittaActivity.class).putExtra("provincia", "FC"));
		// "Forli'" ends in an apostrophe, and its single station must still be listed.
		stations = open(InAreaActivity.class, tap(cities, "Forli' 1 distributori"));
		assertEquals(Arrays.asList("S1005 Forli'"), rows(stations));
	}
}
