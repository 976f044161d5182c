/*
 * Robolectric tests of the dashboard and about screens. Each tile is clicked, and the next started
 * activity is compared with the expected screen. The share item must start a chooser that wraps a
 * send intent carrying the share text and subject. The interstitial check is followed through the
 * tracker's recorded hits and the interstitial preference. next and assertShare consume started
 * intents in order, so each check reads the intent its own click produced.
 */
package it.belneza.generic.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.belneza.generic.PBApplication;
import it.belneza.generic.activities.lists.FavouritesActivity;
import it.belneza.generic.activities.lists.NearestActivity;
import it.belneza.generic.activities.lists.RegionsActivity;
import it.belneza.generic.data.AppPreferences;
import it.belneza.pompebianche.R;

/** The dashboard's tiles, share and interstitial request, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/**
	 * Takes the oldest started intent not yet read, so calls must follow the order of the clicks.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertShare(Activity activity) {
		Intent chooser = next(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent travels inside the chooser as EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(activity.getString(R.string.about_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.about_share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void tilesOpenTheirScreensAndShareOpensAChooser() {
		DashActivity dash = Robolectric.buildActivity(DashActivity.class).setup().get();
		// tiles and screens are parallel arrays: the tile at index i must open the screen at index
		// i.
		int[] tiles = { R.id.dash_map, R.id.dash_near, R.id.dash_fav, R.id.dash_info, R.id.dash_list, R.id.dash_settings };
		Class<?>[] screens = { MainMapActivity.class, NearestActivity.class, FavouritesActivity.class, AboutActivity.class,
				RegionsActivity.class, Preferences.class };
		for (int i = 0; i < tiles.length; i++) {
			dash.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), next(dash).getComponent().getClassName());
		}

		// assertTrue requires clickMenuItem to report the share click as handled before the
		// chooser is read.
		assertTrue(shadowOf(dash).clickMenuItem(R.id.MENU_SHARE));
		assertShare(dash);
	}

	@Test
	public void interstitialWithoutAdIsTrackedAndStaysPending() {
		// PBApplication sets the flag at each start
		DashActivity dash = Robolectric.buildActivity(DashActivity.class).setup().get();
		// Idling the main looper runs the interstitial request, which finds no ad.
		shadowOf(Looper.getMainLooper()).idle();
		// The first recorded hit must be the ADV, ogury, notfound event, and the size check below
		// makes it the only one.
		Map<String, String> hit = PBApplication.tracker.hits.get(0);
		assertEquals("ADV", hit.get("category"));
		assertEquals("ogury", hit.get("action"));
		assertEquals("notfound", hit.get("label"));
		assertEquals(1, PBApplication.tracker.hits.size());
		// With no ad shown, the flag stays set, so the next start asks again.
		assertTrue(AppPreferences.mustShowInterstitial(dash));

		// once an ad was closed no more are asked for
		AppPreferences.setMustShowInterstitial(dash, false);
		// A second dashboard is built after the flag is cleared, and idling it must add no hit.
		Robolectric.buildActivity(DashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, PBApplication.tracker.hits.size());
	}

	@Test
	public void aboutShowsVersionAndTextAndItsMenuWritesRatesAndShares() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version field must read exactly 1.0, and the description must be the about_dialog
		// string unchanged.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		assertEquals(about.getString(R.string.about_dialog),
				((TextView) about.findViewById(R.id.about_description)).getText().toString());

		assertTrue(shadowOf(about).clickMenuItem(R.id.MENU_SEGNALAZIONI));
		Intent email = next(about);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The feedback item sends to exactly one fixed recipient, with the write-us subject.
		assertArrayEquals(new String[] { "feedback@fuelapp.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(about.getString(R.string.about_writeus_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));

		assertTrue(shadowOf(about).clickMenuItem(R.id.MENU_MARKET));
		Intent store = next(about);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The rate item opens the market details page for this package's id.
		assertEquals("market://details?id=it.belneza.pompebianche", store.getDataString());

		assertTrue(shadowOf(about).clickMenuItem(R.id.MENU_SHARE));
		// Share behaves here as it does on the dashboard and is checked with the same helper.
		assertShare(about);
	}
}
