/*
 * Captures a photo of a station, tags it with GPS EXIF data and hands it to an email send
 * activity. start() packs the station and location into the launch intent, and onCreate reads them
 * back, from saved state when recreated, before launching the camera to write into a file on
 * external storage. onActivityResult routes on three request codes: a successful capture leads to
 * addExifAndSend and then sendEmail, while a cancelled capture or any return from sending deletes
 * the file and finishes. A GoogleApiClient, connected in onResume and dropped in onPause/onStop,
 * supplies a location through onConnected when the caller passed none.
 */
package it.belneza.generic.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import it.belneza.generic.data.AppPreferences;
import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoActivity extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Restored in onCreate; openCamera uses its stationId for the file names and sendEmail uses
	 * its fields for the message body.
	 */
	private Stazione station;
	/**
	 * Set by the caller or saved state; onConnected fills it only while null, so a passed-in
	 * location wins over the fused one.
	 */
	private Location location;

	/**
	 * Built in onCreate after the camera is launched, so the capture does not wait for a
	 * connection.
	 */
	GoogleApiClient apiClient;

	/**
	 * bigPhotoUri is the capture target, the email attachment and, once set, the sign that a
	 * capture is pending.
	 */
	Uri photoUri, bigPhotoUri;

	public static void start(final Context caller, final Stazione station, final String stationName,
			final Location lastLocation) {
		// lastLocation may be null; onConnected then supplies a location once Play Services
		// connects.
		final Intent intent = new Intent(caller, PhotoActivity.class);
		intent.putExtra("station", station);
		intent.putExtra("stationName", stationName);
		intent.putExtra("location", lastLocation);
		caller.startActivity(intent);
	}

	// Play Services connection failure: try to resolve it, otherwise show the error dialog
	@Override
	public void onConnectionFailed(final ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				// Request code 7 comes back to onActivityResult, which reconnects when the
				// resolution returns RESULT_OK.
				result.startResolutionForResult(this, 7);
			} catch (final IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 7).show();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request code 7 is the Play Services resolution, 3845 the capture from openCamera and
		// 3847 the send from sendEmail.
		switch (requestCode) {
			case 7:
				switch (resultCode) {
					case RESULT_OK:
						if (apiClient != null) {
							apiClient.connect();
						}
						break;
				}
				super.onActivityResult(requestCode, resultCode, data);
				// Without this return, case 7 would fall through into the capture branch below.
				return;
			case 3845:
				if (resultCode == RESULT_OK) {
					// On any result but RESULT_OK, the file written so far is removed and nothing
					// is sent.
					addExifAndSend();
				} else {
					deleteBigPhoto();
					finish();
				}
				break;
			case 3847:
				// Any result from the send activity, sent or cancelled, ends here, so the photo
				// file lives only until that activity returns.
				deleteBigPhoto();
				finish();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Play Services connected: use the last known location if none was given
	@Override
	public void onConnected(final Bundle connectionHint) {
		// Yields null unless the client is connected, in which case the stored last location is
		// used.
		Location loc = lastKnownLocation();
		if (loc == null) {
			loc = AppPreferences.getLastLocation(this);
		}
		if (location == null && loc != null) {
			location = loc;
		}
	}

	/**
	 * Uses bigPhotoUri, which openCamera sets only when storage is mounted, and which saved state
	 * brings back.
	 */
	private void deleteBigPhoto() {
		final File f = new File(bigPhotoUri.getPath());
		if (f.exists()) {
			f.delete();
		}
	}

	private void addExifAndSend() {
		// With no file written by the camera, the activity closes without sending anything.
		final File f = new File(bigPhotoUri.getPath());
		if (f.exists()) {
			// With no location known the photo is sent without the tags.
			if (location != null) {
				try {
					final ExifInterface exif = new ExifInterface(bigPhotoUri.getPath());
					// The REF tags carry the hemisphere because EXIF GPS rationals are unsigned.
					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
							CoordinateFormatter.toExifRational(location.getLatitude()));
					exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
							CoordinateFormatter.latitudeHemisphere(location.getLatitude()));
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
							CoordinateFormatter.toExifRational(location.getLongitude()));
					exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
							CoordinateFormatter.longitudeHemisphere(location.getLongitude()));
					// Accuracy in metres is truncated into the altitude tag, a rational, so 12.7 is
					// stored as "12/1".
					exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, (int) location.getAccuracy() + "/1");
					exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, location.getProvider());
					// The fix time is formatted in the device's default time zone; Locale.US keeps
					// the digits ASCII.
					exif.setAttribute(ExifInterface.TAG_DATETIME,
							new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
					// If this or the constructor throws, the file stays untagged but is still sent
					// below.
					exif.saveAttributes();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			sendEmail();
		} else {
			finish();
		}
	}

	void sendEmail() {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// The send activity is cleared from the task if the task is reset from the launcher.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "upload@photos.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.segnalazione_invio_foto_subject));
		// The format arguments must match the placeholders of the string resource in this order.
		intent.putExtra(
				Intent.EXTRA_TEXT,
				String.format(getResources().getString(R.string.segnalazione_invio_foto), station.name,
						station.stationId, station.label(), station.getStatus(), station.fuelTypesText(),
						station.servicesText(getResources())));
		intent.putExtra(Intent.EXTRA_STREAM, bigPhotoUri);
		// Its return, with any result code, is handled under request code 3847.
		startActivityForResult(intent, 3847);
	}

	private void openCamera() {
		final String state = Environment.getExternalStorageState();

		// Without mounted storage no capture starts and bigPhotoUri stays null.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			final AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage(R.string.no_external_storage).setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.ok, new FinishDialogListener(this)).show();
		} else {

			final File dir = new File(Environment.getExternalStorageDirectory() + "/BelneZa");
			// The boolean result is ignored; mkdirs returns false when the directory already
			// exists.
			dir.mkdirs();

			// Names depend only on stationId, so stationId 42 always gives
			// "androidfuel_big_42.jpeg" and a new photo replaces the earlier one.
			bigPhotoUri = Uri.fromFile(new File(dir, "androidfuel_big_" + station.stationId + ".jpeg"));
			photoUri = Uri.fromFile(new File(dir, "androidfuel_" + station.stationId + ".jpeg"));
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full-size image to this file rather than
			// returning only a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, bigPhotoUri);
			try {
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 3845);
			} catch (final ActivityNotFoundException e) {
				// No camera app available, so there is no photo to wait for
				finish();
			}
		}
	}

	private Location lastKnownLocation() {
		if (apiClient != null && apiClient.isConnected()) {
			return LocationServices.FusedLocationApi.getLastLocation(apiClient);
		}
		return null;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaphoto);
		if (savedInstanceState != null) {
			station = savedInstanceState.getParcelable("station");
			location = savedInstanceState.getParcelable("location");
			bigPhotoUri = savedInstanceState.getParcelable("bigPhotoUri");
		} else {
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				station = extras.getParcelable("station");
				location = extras.getParcelable("location");
			}
		}
		// openCamera reads station.stationId, so station must be set before this call. A recreated
		// activity that already asked the camera for its photo waits for that result instead.
		if (bigPhotoUri == null)
			openCamera();

		// Connection starts in onResume, which runs after onCreate.
		apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
				.addOnConnectionFailedListener(this).addConnectionCallbacks(this).build();
	}

	@Override
	public void onConnectionSuspended(final int cause) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (apiClient != null) {
			apiClient.disconnect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The checks avoid starting a second connection while one is open or in progress.
		if (apiClient != null && (!apiClient.isConnected()) && (!apiClient.isConnecting())) {
			apiClient.connect();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle saveInstanceState) {
		super.onSaveInstanceState(saveInstanceState);
		saveInstanceState.putParcelable("station", station);
		// The capture's file is kept, so a recreated activity sends it without a second capture.
		saveInstanceState.putParcelable("bigPhotoUri", bigPhotoUri);
		// Saving location keeps onConnected from replacing it after recreation.
		saveInstanceState.putParcelable("location", location);
	}

	@Override
	public void onStop() {
		if (apiClient != null && apiClient.isConnected()) {
			apiClient.disconnect();
		}
		super.onStop();
	}
}
