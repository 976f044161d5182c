/*
 * Drives the two settings screens under Robolectric and checks what the rest of the app reads back
 * from them. Each test opens a screen with open, which runs the activity's whole setup and then
 * drains the main looper, so posted work is done before any assertion. click finds a preference
 * row through the screen's root adapter and taps it. Dialogs that a tap raises are fetched as the
 * latest dialog and answered through tap or closeWithOk. Stored values are then read back through
 * a fresh AppPreferences, so every check goes through the same loading path the app itself uses.
 */
package it.belneza.generic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import feed.StationServer;
import it.belneza.generic.data.AppPreferences;
import it.belneza.generic.data.StationRepository;
import it.belneza.generic.preference.ListPreferenceMultiSelect;
import it.belneza.generic.preference.SeekBarPreference;
import it.belneza.pompebianche.R;

/** Preferences and Preferences2: their toolbars, their preferences, clear history and update now. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Runs create, start, resume and visible in one step; the idle afterwards lets anything the
	 * screen posted during setup run before the caller looks at it.
	 */
	private static <T extends PreferenceActivity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs every task queued on the main looper; called after each simulated tap because dialogs,
	 * clicks and preference writes are delivered through it.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// taps the preference's row in the screen's list
	private static Preference click(PreferenceActivity activity, String key) {
		Preference preference = null;
		// The root adapter flattens the screen, so position i here is the same row in the list
		// view and performItemClick at i reaches this preference. Rows are matched in order, so a
		// null key picks the first row carrying an intent.
		ListAdapter rows = activity.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			preference = (Preference) rows.getItem(i);
			// no key: the one with an intent
			if (key == null ? preference.getIntent() != null : key.equals(preference.getKey())) {
				// A null view is enough, because the list only hands the position and id to its
				// item-click listener, which dispatches the click to the preference.
				activity.getListView().performItemClick(null, i, rows.getItemId(i));
				idle();
				return preference;
			}
		}
		// Reached only when no row matches; the key becomes the failure message.
		throw new AssertionError(key);
	}

	private static void tap(ListView list, int position) {
		// The row id passed is just the position, which is all the checked-item dialogs in these
		// tests use.
		list.performItemClick(null, position, position);
	}

	private static void closeWithOk(AlertDialog dialog) {
		// The positive button commits the dialog's selection; idle then lets the preference write
		// and its listeners run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void assertToolbarCloses(PreferenceActivity activity) {
		// Climbs three parents from the list to the screen's root, whose first child must be the
		// Toolbar; a layout that moves the toolbar makes this cast fail.
		ViewGroup root = (ViewGroup) activity.getListView().getParent().getParent().getParent();
		Toolbar bar = (Toolbar) root.getChildAt(0);
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Every ImageButton in the bar is clicked, which reaches the navigation button without
			// knowing its index.
			if (bar.getChildAt(i) instanceof ImageButton) {
				bar.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screensOpenWithToolbarsAndHoldWhatTheAppReads() {
		Preferences preferences = open(Preferences.class);
		assertTrue(preferences.findPreference("usePosition") instanceof CheckBoxPreference);
		assertTrue(preferences.findPreference("filtroCompagnie") instanceof ListPreferenceMultiSelect);
		assertTrue(preferences.findPreference("maxSearchDistance") instanceof SeekBarPreference);
		// A tap flips a checkbox, so the false values read later show that both checkboxes start
		// checked.
		click(preferences, "usePosition");
		// With no key, the row that carries an intent is tapped, and the activity it starts must
		// be Preferences2.
		click(preferences, null);
		assertEquals(Preferences2.class.getName(), shadowOf(preferences).getNextStartedActivity().getComponent().getClassName());

		Preferences2 preferences2 = open(Preferences2.class);
		assertTrue(preferences2.findPreference("keepScreenOn") instanceof CheckBoxPreference);
		click(preferences2, "keepScreenOn");
		assertTrue(click(preferences2, "markerSize") instanceof ListPreference);
		AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
		// Third entry of the marker size list; it must come back as 72 dp.
		tap(sizes.getListView(), 2);
		idle();

		// Both screens write the same shared preferences, so loading through the first activity
		// also sees keepScreenOn and markerSize from Preferences2.
		AppPreferences settings = new AppPreferences();
		settings.loadSettings(preferences);
		assertFalse(settings.isUsePosition());
		assertFalse(settings.keepScreenOn);
		// markerSize is held in pixels, so it is compared with dpToPx of 72 rather than with 72
		// itself.
		assertEquals(settings.dpToPx(preferences, 72), settings.markerSize);
		// Untouched entries keep their defaults: a search distance of 10 and an empty company
		// filter.
		assertEquals(10, settings.maxSearchDistance);
		assertEquals("", settings.getCompanyFilter());

		assertToolbarCloses(preferences);
		assertToolbarCloses(preferences2);
	}

	@Test
	public void companyFilterJoinsBrandsAndAllStandsAlone() {
		Preferences preferences = open(Preferences.class);
		click(preferences, "filtroCompagnie");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView brands = dialog.getListView();
		// Position 0 is the entry that stands for all companies; it is checked while nothing
		// narrower is chosen.
		assertTrue(brands.isItemChecked(0));
		tap(brands, 1);
		tap(brands, 3);
		// Choosing any single company unchecks the all entry.
		assertFalse(brands.isItemChecked(0));
		closeWithOk(dialog);
		AppPreferences settings = new AppPreferences();
		settings.loadSettings(preferences);
		// Chosen codes are joined with a quote, comma, quote separator; positions 1 and 3 give
		// AG','AR.
		assertEquals("AG','AR", settings.getCompanyFilter());

		click(preferences, "filtroCompagnie");
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		brands = dialog.getListView();
		// Reopening restores the stored choice.
		assertTrue(brands.isItemChecked(1) && brands.isItemChecked(3) && !brands.isItemChecked(0));
		tap(brands, 1);
		tap(brands, 3);
		// Unchecking the last company falls back to the all entry.
		assertTrue(brands.isItemChecked(0));
		tap(brands, 2);
		// Checking all clears position 2 again, so the stored filter goes back to empty.
		tap(brands, 0);
		assertFalse(brands.isItemChecked(2));
		closeWithOk(dialog);
		settings.loadSettings(preferences);
		assertEquals("", settings.getCompanyFilter());
	}

	@Test
	public void aCompanyListBuiltInCodeWithNothingStoredOpensOnTheFirstEntry() {
		Preferences preferences = open(Preferences.class);
		// Built in code with no stored value, the list must still open with position 0 checked.
		ListPreferenceMultiSelect built = new ListPreferenceMultiSelect(preferences);
		built.setKey("otherCompanies");
		built.setEntries(R.array.company_names);
		built.setEntryValues(R.array.company_codes);
		// Adding the row and idling lets the adapter show it before click searches for it.
		preferences.getPreferenceScreen().addPreference(built);
		idle();
		click(preferences, "otherCompanies");
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().isItemChecked(0));
	}

	@Test
	public void searchDistanceKeepsItsRangeUnitsAndStep() {
		Preferences preferences = open(Preferences.class);
		click(preferences, "maxSearchDistance");
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar);
		// The bar counts from the minimum: a max of 99 with the default 10 at progress 9 gives a
		// range starting at 1, so progress 49 shows 50.
		assertEquals(99, bar.getMax());
		assertEquals(9, bar.getProgress());
		assertEquals("km", ((TextView) dialog.findViewById(R.id.seekBarPrefUnitsRight)).getText().toString());
		// Moving the bar updates the label and also stores the value, since loadSettings reads 50
		// without the dialog being closed.
		bar.setProgress(49);
		assertEquals("50", ((TextView) dialog.findViewById(R.id.seekBarPrefValue)).getText().toString());
		AppPreferences settings = new AppPreferences();
		settings.loadSettings(preferences);
		assertEquals(50, settings.maxSearchDistance);

		// Built directly with min 10, max 60 and step 5, then bound to a freshly inflated layout
		// instead of being shown in a dialog.
		SeekBarPreference stepped = new SeekBarPreference(preferences, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.min, "10").addAttribute(R.attr.max, "60").addAttribute(R.attr.step, "5")
				.addAttribute(R.attr.unitsLeft, "<").build());
		View view = LayoutInflater.from(preferences).inflate(R.layout.seek_bar_preference, null);
		stepped.onBindDialogView(view);
		bar = (SeekBar) view.findViewById(R.id.seekBar);
		TextView value = (TextView) view.findViewById(R.id.seekBarPrefValue);
		// The bar's range is max minus min, 60 - 10 = 50.
		assertEquals(50, bar.getMax());
		assertEquals("<", ((TextView) view.findViewById(R.id.seekBarPrefUnitsLeft)).getText().toString());
		// Progress snaps to the step: 2 shows 10 (min plus 0) and 3 shows 15 (min plus 5).
		bar.setProgress(2);
		assertEquals("10", value.getText().toString());
		bar.setProgress(3);
		assertEquals("15", value.getText().toString());
	}

	@Test
	public void clearHistoryEmptiesRecentSearches() {
		Uri searches = Uri.parse("content://it.belneza.metano.RecentSuggestionProvider/suggestions");
		ContentValues search = new ContentValues();
		search.put("display1", "Milano");
		search.put("query", "Milano");
		search.put("date", System.currentTimeMillis());
		Preferences preferences = open(Preferences.class);
		preferences.getContentResolver().insert(searches, search);
		// Clearing history empties the suggestions table behind the same resolver, leaving zero
		// rows, and confirms with a toast.
		click(preferences, "clearhistory");
		assertEquals(0, preferences.getContentResolver().query(searches, null, null, null, null).getCount());
		assertEquals(preferences.getString(R.string.preferences_history_cleared), ShadowToast.getTextOfLatestToast());
	}

	// taps update now and checks it stays disabled until the refresh has run
	private static Preference updateNow(Preferences preferences) {
		// A paused executor holds the AsyncTask's background work, so the preference can be seen
		// disabled before the refresh runs; runAll then does the work and idle delivers its result
		// on the main thread, which enables the preference again.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Preference update = click(preferences, "updatenow");
		assertFalse(update.isEnabled());
		background.runAll();
		idle();
		assertTrue(update.isEnabled());
		return update;
	}

	@Test
	public void updateNowFailsWithoutTheFeed() {
		// no feed server: the feed's host can't be reached
		Preferences preferences = open(Preferences.class);
		CharSequence summary = preferences.findPreference("updatenow").getSummary();
		// A failed refresh leaves the summary as it was and shows the failure toast.
		assertEquals(summary, updateNow(preferences).getSummary());
		assertEquals(preferences.getString(R.string.preferences_updatenow_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateNowStoresTheFeedAndShowsItsDate() throws Exception {
		StationServer server = StationServer.start();
		try {
			Preferences preferences = open(Preferences.class);
			String format = preferences.getString(R.string.preferences_updatenow_sum_fmt);
			// Before any update the summary is the format filled with an empty date.
			assertEquals(String.format(format, ""), preferences.findPreference("updatenow").getSummary());
			Preference update = updateNow(preferences);
			assertEquals(preferences.getString(R.string.preferences_updatenow_updated), ShadowToast.getTextOfLatestToast());
			String date = StationRepository.getLastUpdateFormatted(preferences);
			// After a successful refresh the stored date reads as two digits, two digits and four
			// digits joined by dashes, and the summary shows it through the same format.
			assertTrue(date.matches("\\d\\d-\\d\\d-\\d{4}"));
			assertEquals(String.format(format, date), update.getSummary());
		} finally {
			// Stopped in finally so that a failing assertion doesn't leave the server running into
			// other tests.
			server.stop();
		}
	}
}
