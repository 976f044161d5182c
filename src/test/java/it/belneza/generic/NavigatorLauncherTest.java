/*
 * Robolectric tests of the details screen's navigate button. install registers fake navigator apps
 * with the shadow package manager, and details opens StationDetails for one stored station. Each
 * test then clicks the button and inspects either the started intent or the chooser dialog. With
 * one resolving app, that app is started directly and no dialog appears. With several, the chooser
 * lists each label once, leaves out TomTom for the navigation intent, sorts the rows by label and
 * starts the picked app with its own uri.
 */
package it.belneza.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import it.belneza.generic.activities.StationDetails;
import it.belneza.generic.activities.StationDetailsTest;
import it.belneza.pompebianche.R;

/**
 * The navigate button of a station's details (at 45.47, 9.19) with fake navigator apps installed.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorLauncherTest {

	/**
	 * An app resolving uri (%1$s latitude, %2$s longitude) both where hasNavigators asks (0, 0)
	 * and at the station; component, if given, is the activity the intent names.
	 */
	static void install(String pkg, String label, String component, String uri) {
		// The template is formatted with the point's coordinates, so "geo:%s,%s?z=15" at the
		// station gives "geo:45.47,9.19?z=15", the data oneAppStartsDirectly expects; %1$s and
		// %2$s templates can swap the order.
		for (double[] at : new double[][] { { 0.0, 0.0 }, { 45.47, 9.19 } }) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(uri, at[0], at[1])));
			if (component != null)
				intent.setClassName(pkg, component);
			ResolveInfo app = new ResolveInfo();
			app.activityInfo = new ActivityInfo();
			app.activityInfo.packageName = pkg;
			// Without a component, the activity name defaults to pkg + ".Nav", which is why the
			// direct start expects "b.map.Nav".
			app.activityInfo.name = component != null ? component : pkg + ".Nav";
			app.activityInfo.applicationInfo = new ApplicationInfo();
			app.activityInfo.applicationInfo.packageName = pkg;
			// nonLocalizedLabel is the text the chooser shows for the app and sorts by.
			app.nonLocalizedLabel = label;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
		}
	}

	static StationDetails details() {
		// Reuses StationDetailsTest's station, store and open helpers, so the coordinates come
		// from its station(1001).
		return StationDetailsTest.open(StationDetailsTest.store(StationDetailsTest.station(1001)));
	}

	@Test
	public void oneAppStartsDirectly() {
		install("b.map", "Mappe", null, "geo:%s,%s?z=15");
		StationDetails d = details();
		// With one navigator installed the button is shown, and clicking it starts that app
		// straight away.
		assertEquals(View.VISIBLE, d.findViewById(R.id.details_navigate).getVisibility());
		d.findViewById(R.id.details_navigate).performClick();
		Intent started = shadowOf(d).getNextStartedActivity();
		assertEquals("b.map.Nav", started.getComponent().getClassName());
		assertEquals("geo:45.47,9.19?z=15", started.getDataString());
		// No dialog was created at all, so the chooser was skipped.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void severalAppsOpenTheChooserEachOnceSortedByLabel() {
		// Sygic's template puts %2$s before %1$s, so its uri carries longitude, then latitude:
		// coordinate|9.19|45.47|drive.
		install("com.sygic.aura", "Sygic", "com.sygic.aura.SygicNaviActivity",
				"http://com.sygic.aura/coordinate|%2$s|%1$s|drive");
		install("a.nav", "Alfa Nav", null, "google.navigation:q=%s,%s");
		// skipped for the navigation intent only
		install("com.tomtom.gplay.navapp", "TomTom", null, "google.navigation:q=%s,%s");
		// the same label as Alfa Nav but for its case
		install("c.maps", "ALFA NAV", null, "geo:%s,%s?z=15");
		// Five apps are installed but three rows are expected: TomTom is left out for its
		// navigation intent, and the two Alfa Nav labels appear once.
		install("b.map", "Mappe", null, "geo:%s,%s?z=15");
		StationDetails d = details();
		d.findViewById(R.id.details_navigate).performClick();
		// Idling runs posted main-thread work before the dialog is looked up.
		StationDetailsTest.idle();
		// Nothing is started while several apps qualify; the choice waits for the dialog.
		assertNull(shadowOf(d).getNextStartedActivity());

		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = chooser.getListView();
		// The expected rows are in label order: Alfa Nav, Mappe, Sygic.
		String[] labels = { "Alfa Nav", "Mappe", "Sygic" };
		assertEquals(labels.length, list.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			// The adapter builds each row, and its alert_customtext view carries both the label
			// and the app icon.
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.alert_customtext);
			assertEquals(labels[i], row.getText().toString());
			// Index 0 of getCompoundDrawables is the left drawable, so every row shows an icon
			// left of its label.
			assertNotNull(row.getCompoundDrawables()[0]);
		}
		// Row 2 is Sygic in the sorted list, so its own component and uri are the ones started.
		shadowOf(list).performItemClick(2);
		StationDetailsTest.idle();
		Intent started = shadowOf(d).getNextStartedActivity();
		assertEquals("com.sygic.aura.SygicNaviActivity", started.getComponent().getClassName());
		assertEquals("http://com.sygic.aura/coordinate|9.19|45.47|drive", started.getDataString());
	}
}
