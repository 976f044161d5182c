/*
 * Exercises the station details screen and the photo flow it starts, under Robolectric. Stations
 * are written through StationRepository by store, then open builds the screen from a stationID
 * extra and drains the main looper. click and menu tap a view or menu item and return the activity
 * that was started, or null when only a toast or dialog appeared. Dialogs are reached through
 * dialog and answered with press, and assertMail checks the e-mail intents that reports produce.
 * Tests that need feed data start a StationServer and stop it in finally, and the photo tests
 * write real JPEG files so ExifInterface can read their tags.
 */
package it.belneza.generic.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import feed.StationServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import it.belneza.generic.data.StationRepository;
import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

/**
 * A station's details screen: what it shows, its buttons, the e-mail reports and the favourite
 * from its menu. The stations are stored through the app's own provider.
 */
@RunWith(RobolectricTestRunner.class)
public class StationDetailsTest {

	/**
	 * The Robolectric application for the current test, used for the repository, strings and the
	 * location service.
	 */
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Stazione station(int id) {
		// A fully filled-in station: status TC shows the strike banner, the two fuels set here
		// fill the fuel-report lists, and the position is where the map button centres.
		Stazione s = new Stazione();
		s.stationId = id;
		s.company = "AG";
		s.name = "Eni Centro";
		s.address = "Via Roma 1";
		s.zip = "20100";
		s.city = "Milano";
		s.district = "MI";
		s.phone = "02 123";
		s.orari = "7-21";
		s.type = "A1a";
		s.status = "TC";
		s.hasBenzina = true;
		s.hasMetano = true;
		s.position = new LatLng(45.47, 9.19);
		return s;
	}

	/** The device's last GPS fix, which the location stand-in hands on. */
	public static Location fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// A fixed time, so the EXIF date written from this fix can be worked out in the test.
		l.setTime(1700000000000L);
		// Registers the fix as the GPS provider's last known location, where screens asking the
		// LocationManager will find it.
		shadowOf((LocationManager) app().getSystemService(Application.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		return l;
	}

	public static int store(Stazione s) {
		// Writes the row through the app's repository, so screens read it back the way the app
		// does.
		StationRepository.updateStation(app(), s);
		return s.stationId;
	}

	static ActivityController<StationDetails> details(int id) {
		// Returned unstarted so a test can choose which lifecycle steps to run.
		return Robolectric.buildActivity(StationDetails.class,
				new Intent(app(), StationDetails.class).putExtra("stationID", id));
	}

	public static StationDetails open(int id) {
		StationDetails d = details(id).setup().get();
		idle();
		return d;
	}

	static String text(StationDetails d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static Intent click(StationDetails d, int id) {
		d.findViewById(id).performClick();
		idle();
		// getNextStartedActivity also removes the intent, so each call sees only what this click
		// started; null means nothing was started.
		return shadowOf(d).getNextStartedActivity();
	}

	static AlertDialog dialog() {
		// The most recent alert dialog from any screen; tests call this right after the action
		// that opens one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static Intent menu(StationDetails d, int id) {
		// Goes through the activity's options-item handling, as a tap on the toolbar menu would.
		shadowOf(d).clickMenuItem(id);
		idle();
		return shadowOf(d).getNextStartedActivity();
	}

	static MenuItem favouriteItem(StationDetails d) {
		// The menu sits on the toolbar with id action_bar, whose favourite item's title and icon
		// follow the stored state.
		return ((Toolbar) d.findViewById(R.id.action_bar)).getMenu().findItem(R.id.MENU_FAVOURITE);
	}

	static void assertMail(Intent mail, int subject, String... texts) {
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(app().getString(subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		for (String t : texts)
			assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains(t));
	}

	@Test
	public void showsTheStationAndItsButtons() {
		Location here = fix(45.46, 9.19);
		Stazione s = station(1001);
		s.svLat = "45.47";
		s.svLon = "9.19";
		s.svYaw = "90";
		s.svPitch = "0";
		s.svZoom = "1";
		store(s);
		// not laid out: a street view of that size would fetch its picture from Google's service
		StationDetails d = details(1001).create().start().resume().get();
		idle();

		assertEquals(R.drawable.ba_ag,
				shadowOf(((ImageView) d.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
		assertEquals("Eni Centro", text(d, R.id.name));
		assertEquals("Via Roma 1", text(d, R.id.indirizzo));
		assertEquals("20100 Milano - MI", text(d, R.id.citta));
		// The expected distance comes from the station's own label for the same fix, so both sides
		// share one format.
		assertEquals(s.distanceLabel(here), text(d, R.id.distanza));
		// Status TC shows the strike banner, and the navigate button is hidden.
		assertEquals(View.VISIBLE, d.findViewById(R.id.strike).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.details_navigate).getVisibility());

		// The type icon only shows a toast naming the type; no activity starts.
		assertNull(click(d, R.id.tipologia));
		assertEquals("A1 Milano - Napoli", ShadowToast.getTextOfLatestToast());
		// The hours button shows them in a dialog rather than starting anything.
		assertNull(click(d, R.id.orario));
		assertEquals("7-21", shadowOf(dialog()).getMessage());

		assertEquals(View.VISIBLE, d.findViewById(R.id.telefono).getVisibility());
		Intent call = click(d, R.id.details_call);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:02 123", call.getDataString());
		// The street view intent is built from the sv fields: cbll holds lat,lon and cbp holds 1,
		// yaw, an empty slot, pitch and zoom.
		assertEquals("google.streetview:cbll=45.47,9.19&cbp=1,90,,0,1", click(d, R.id.streetView).getDataString());
		Intent map = click(d, R.id.details_maps);
		assertEquals(MainMapActivity.class.getName(), map.getComponent().getClassName());
		// The map is centred on the station's position, not on the device fix.
		assertEquals(45.47, map.getDoubleExtra("CenterLatitude", 0), 1e-9);
		assertEquals(9.19, map.getDoubleExtra("CenterLongitude", 0), 1e-9);
		Intent photo = click(d, R.id.details_takephoto);
		assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
		// The station travels as a Parcelable extra named station, the same extra the photo tests
		// below pass by hand.
		assertEquals(1001, ((Stazione) photo.getParcelableExtra("station")).stationId);
	}

	@Test
	public void aBareStationHidesWhatItLacks() {
		Stazione s = station(1002);
		s.type = "M";
		s.status = "AP";
		s.phone = "";
		s.orari = "";
		StationRepository.updateStation(app(), s);
		// the saved state names the station, the launching intent nothing
		Bundle saved = new Bundle();
		saved.putInt("stationID", 1002);
		// setup(saved) passes the bundle as saved instance state, so the screen must take
		// stationID from it when the intent has none.
		StationDetails d = Robolectric.buildActivity(StationDetails.class).setup(saved).get();
		idle();

		assertEquals("Eni Centro", text(d, R.id.name));
		// Status AP hides the strike banner, and an empty phone hides both the number and the call
		// button.
		assertEquals(View.GONE, d.findViewById(R.id.strike).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.telefono).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.details_call).getVisibility());
		// Without street view coordinates the view gets no click listener at all.
		assertFalse(d.findViewById(R.id.streetView).hasOnClickListeners());
		assertEquals(R.drawable.button_marittimo,
				shadowOf(((ImageView) d.findViewById(R.id.tipologia)).getDrawable()).getCreatedFromResId());
		click(d, R.id.tipologia);
		assertEquals("Marittimo", ShadowToast.getTextOfLatestToast());

		// no hours: a tap offers to report them
		assertEquals(d.getString(R.string.orario_mancante), text(d, R.id.orario));
		click(d, R.id.orario);
		assertEquals(d.getString(R.string.segnalazione_orario_nota), shadowOf(dialog()).getMessage());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming builds a mail with the hours subject naming the station and its id.
		assertMail(shadowOf(d).getNextStartedActivity(), R.string.segnalazione_orario_subject, "Eni Centro", "1002");

		// no location: no photo, a message
		assertNull(click(d, R.id.details_takephoto));
		assertEquals(d.getString(R.string.newstation_wantsgps), shadowOf(dialog()).getMessage());
	}

	@Test
	public void reportsGoByMailWithTheStationAndWhatTheyAdd() {
		StationDetails d = open(store(station(1001)));
		// The wrong-company report names the station, its id and its current company's display
		// name.
		assertMail(menu(d, R.id.MENU_WRONG_COMPANY), R.string.segnalazione_subject, "Eni Centro", "1001", "Eni");

		assertNull(menu(d, R.id.MENU_WRONG_COMBUSTIBLE));
		// Only fuels the station has can be reported missing, here in the order of its two flags.
		assertArrayEquals(new CharSequence[] { "Benzina", "Metano" }, shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(1);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// Item 1 is the second fuel, which appears in the body after the missing-fuel phrase.
		assertMail(shadowOf(d).getNextStartedActivity(), R.string.segnalazione_subject, "non ha: Metano", "1001");

		assertNull(menu(d, R.id.MENU_NEW_COMBUSTIBLE));
		// The add-fuel list holds exactly the fuels the station lacks.
		assertArrayEquals(new CharSequence[] { "BenzinaSpeciale", "Diesel", "DieselSpeciale", "GPL" },
				shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(1);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertMail(shadowOf(d).getNextStartedActivity(), R.string.segnalazione_subject, "ha anche: Diesel");
		// each fuel dialog opens with no fuel chosen
		menu(d, R.id.MENU_WRONG_COMBUSTIBLE);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(d).getNextStartedActivity());

		// An opening report first asks for confirmation, then sends with the hours subject.
		assertNull(menu(d, R.id.MENU_NOTIFY_OPENING));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertMail(shadowOf(d).getNextStartedActivity(), R.string.segnalazione_orario_subject, "Eni Centro");
		// The status report carries the station's status in its text form, not the stored code.
		assertMail(menu(d, R.id.MENU_NOTIFY_STATUS), R.string.segnalazione_subject, "TEMP_CHIUSO");
		assertMail(menu(d, R.id.MENU_OTHER), R.string.segnalazione_subject, "Eni Centro", "1001");
	}

	@Test
	public void aFuelReportWantsAFuelAndNoMailAppGivesAMessage() {
		StationDetails d = open(store(station(1001)));
		menu(d, R.id.MENU_WRONG_COMBUSTIBLE);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(d.getString(R.string.select_one_fuel), shadowOf(dialog()).getMessage());

		// From here, starting an intent that no registered activity handles throws
		// ActivityNotFoundException, as on a device with no mail app; the menu then starts nothing
		// and shows a toast.
		shadowOf(app()).checkActivities(true);
		assertNull(menu(d, R.id.MENU_OTHER));
		assertEquals(d.getString(R.string.noemailprogram), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFavouriteTogglesAndLasts() {
		StationDetails d = open(store(station(1001)));
		assertEquals(d.getString(R.string.menu_set_favourite), favouriteItem(d).getTitle());
		// One tap stores the favourite, confirms with a toast and flips the item's title and icon.
		menu(d, R.id.MENU_FAVOURITE);
		assertEquals(d.getString(R.string.favourites_addedd), ShadowToast.getTextOfLatestToast());
		assertEquals(1001, StationRepository.getFavourites(app()).get(0).stationId);
		assertEquals(d.getString(R.string.menu_unset_favourite), favouriteItem(d).getTitle());
		assertEquals(R.drawable.ic_action_favourite, shadowOf(favouriteItem(d).getIcon()).getCreatedFromResId());

		// A second screen for the same id reads the stored favourite, so the state outlives the
		// first activity.
		StationDetails again = open(1001);
		assertEquals(d.getString(R.string.menu_unset_favourite), favouriteItem(again).getTitle());
		menu(again, R.id.MENU_FAVOURITE);
		assertEquals(d.getString(R.string.favourites_removed), ShadowToast.getTextOfLatestToast());
		assertTrue(StationRepository.getFavourites(app()).isEmpty());
		assertEquals(R.drawable.ic_action_favourite_not,
				shadowOf(favouriteItem(again).getIcon()).getCreatedFromResId());

		// Share wraps a send intent in a chooser; the text holds the station's web link ending in
		// its id.
		Intent chooser = menu(again, R.id.MENU_SHARE);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.stations.example/distributori/1001"));
	}

	/** Runs the main looper until the condition holds, while the image loader's threads work. */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds: each sleep lets background threads
		// progress and each idle delivers their results on the main thread; the final assert fails
		// the test if time runs out.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void aStationMissingFromTheDatabaseComesFromTheFeed() throws Exception {
		StationServer server = StationServer.start();
		try {
			// The station is absent from the database before the screen opens.
			assertNull(Stazione.load(app(), 1102));
			StationDetails d = open(1102);
			assertEquals("Shell Via Novara", text(d, R.id.name));
			// Opening it fetched it from the feed and stored it, so a plain load now finds it.
			assertEquals("Via Novara 200", Stazione.load(app(), 1102).address);
			// one that neither knows: its menu sends and stores nothing
			StationDetails none = open(1199);
			// An id that neither the database nor the feed knows leaves the menu inert: no mail is
			// sent and no favourite is stored.
			assertNull(menu(none, R.id.MENU_WRONG_COMPANY));
			assertNull(menu(none, R.id.MENU_FAVOURITE));
			assertTrue(StationRepository.getFavourites(app()).isEmpty());
		} finally {
			server.stop();
		}
	}

	@Test
	public void thePhotoOpensTheGalleryWhichLoadsEachPage() throws Exception {
		StationServer server = StationServer.start();
		try {
			// the database knows one photo more than the photo server has (2)
			Stazione s = station(1105);
			// The stored count, not the server, sets how many gallery pages there are.
			s.photos = 3;
			StationDetails d = open(store(s));
			ImageView photo = (ImageView) d.findViewById(R.id.photo);
			// The photo's click listener is set only after loading in the background, so the test
			// waits for it before tapping.
			await(photo::hasOnClickListeners);
			Intent gallery = click(d, R.id.photo);
			assertEquals(ShowImage.class.getName(), gallery.getComponent().getClassName());

			ShowImage show = Robolectric.buildActivity(ShowImage.class, gallery).setup().get();
			ViewPager pager = (ViewPager) show.findViewById(R.id.gallery);
			assertEquals(3, pager.getAdapter().getCount());
			// a swipe to the last page, then a tap on the indicator's left goes back one
			pager.setCurrentItem(2, false);
			View indicator = show.findViewById(R.id.titles);
			// Halfway down the indicator at x = 1, its far left edge.
			float y = indicator.getHeight() / 2f;
			indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
			indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
			assertEquals(1, pager.getCurrentItem());
			// Waits until all three pages are built and none still shows its loading indicator.
			await(() -> {
				for (int i = 0; i < pager.getChildCount(); i++)
					if (pager.getChildAt(i).findViewById(R.id.loading).getVisibility() != View.GONE)
						return false;
				return pager.getChildCount() == 3;
			});
			// A page whose image failed shows ic_delete, while a loaded one carries an animation;
			// with two photos on the server exactly one page fails.
			int failed = 0;
			for (int i = 0; i < 3; i++) {
				ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image);
				if (shadowOf(image.getDrawable()).getCreatedFromResId() == android.R.drawable.ic_delete)
					failed++;
				else
					assertFalse(shadowOf(image).getAnimations().isEmpty());
			}
			assertEquals(1, failed);
			// The third page asked the server with offset 2, so pages are fetched by zero-based
			// offset.
			assertTrue(server.requests.toString().contains("id=1105&size=full&offset=2"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aPhotoIsTaggedWithTheLocationAndMailed() throws Exception {
		// Without mounted external storage the photo screen won't start the camera, as the last
		// test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the screen opens without a fix, so it shows the saved place; the photo takes the fix
		StationDetails d = open(store(station(1001)));
		// The fix is set only after the details screen opened, so the screen doesn't hold it.
		Location here = fix(45.5, -9.25);
		here.setAccuracy(12.7f);
		ActivityController<PhotoActivity> photo = Robolectric.buildActivity(PhotoActivity.class,
				click(d, R.id.details_takephoto)).setup();

		Intent camera = shadowOf(photo.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's output file is where the picture must be; the test writes an 8 by 8 JPEG
		// there itself.
		File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", picture);
		// turned while the camera is open: the screen waits for that photo and asks for no other
		PhotoActivity p = photo.recreate().get();
		assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(p).peekNextStartedActivityForResult().intent.getAction());
		// Delivering the capture result makes the screen tag the file and start the mail.
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);

		Intent mail = shadowOf(p).getNextStartedActivityForResult().intent;
		assertMail(mail, R.string.segnalazione_invio_foto_subject, "Eni Centro", "1001", "Via Roma 1 - Milano",
				"benzina, metano");
		assertEquals(Uri.fromFile(picture), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		ExifInterface exif = new ExifInterface(picture.getPath());
		float[] latLong = new float[2];
		assertTrue(exif.getLatLong(latLong));
		// Latitude and longitude come from the fix, within 1e-4 after EXIF's rational encoding.
		assertEquals(45.5, latLong[0], 1e-4);
		assertEquals(-9.25, latLong[1], 1e-4);
		assertEquals("12/1", exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE));
		assertEquals("gps", exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
		// The EXIF date is the fix's time in EXIF's yyyy:MM:dd HH:mm:ss form, formatted here in
		// the default time zone.
		assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(here.getTime())),
				exif.getAttribute(ExifInterface.TAG_DATETIME));

		// Once the mail app returns, the picture is deleted and the screen closes.
		shadowOf(p).receiveResult(mail, Activity.RESULT_OK, null);
		assertFalse(picture.exists());
		assertTrue(p.isFinishing());

		// with no location yet, the photo goes untagged
		p = Robolectric.buildActivity(PhotoActivity.class,
				new Intent(app(), PhotoActivity.class).putExtra("station", station(1001))).create().get();
		camera = shadowOf(p).getNextStartedActivityForResult().intent;
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpeg", picture);
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		mail = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(picture), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// The same file is mailed without a position tag.
		assertFalse(new ExifInterface(picture.getPath()).getLatLong(latLong));
	}

	@Test
	public void noPictureNoMailAndNoStorageAMessage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent start = new Intent(app(), PhotoActivity.class).putExtra("station", station(1001))
				.putExtra("location", fix(45.5, 9.25));
		// Both ways of having no usable picture: a cancelled capture and an accepted one that
		// wrote no file.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class, start).setup().get();
			Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
			File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			// a cancelled camera may leave a part of a picture; an accepted one wrote nothing
			if (result == Activity.RESULT_CANCELED)
				assertTrue(picture.createNewFile());
			shadowOf(p).receiveResult(camera, result, null);
			// Neither case starts a mail; any leftover file is deleted and the screen finishes.
			assertNull(shadowOf(p).getNextStartedActivityForResult());
			assertFalse(picture.exists());
			assertTrue(p.isFinishing());
		}

		// With storage removed the camera is never asked for; a dialog explains, and its OK button
		// closes the screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class, start).setup().get();
		assertNull(shadowOf(p).getNextStartedActivityForResult());
		assertEquals(p.getString(R.string.no_external_storage), shadowOf(dialog()).getMessage());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(p.isFinishing());
	}
}
