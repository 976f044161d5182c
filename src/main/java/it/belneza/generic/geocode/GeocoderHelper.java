/*
 * Starts a forward geocode of a typed address after checking that it can run, and turns the
 * results into one location for a LocationCallback. geocodeAddress runs the checks and launches
 * ForwardGeocodeTask, which calls back into showAddressChoices with a non-empty list. Whether a
 * geocoder exists is decided through Geocoder.isPresent, which is looked up once when the class
 * loads.
 */
package it.belneza.generic.geocode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import it.belneza.pompebianche.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class GeocoderHelper {
	public static void geocodeAddress(final Activity activity,
			final LocationCallback callback, String address) {
		// The checks run in this order and only the first failing one shows a toast; address must
		// not be null, since its length is read.
		if (!isConnected(activity)) {
			Toast.makeText(activity, R.string.geocode_wants_internet,
					Toast.LENGTH_SHORT).show();
		} else if (!isGeocoderPresent()) {
			Toast.makeText(activity, R.string.geocode_not_available,
					Toast.LENGTH_SHORT).show();
		} else if (address.length() == 0) {
			Toast.makeText(activity, R.string.geocode_insert_address,
					Toast.LENGTH_LONG).show();
		} else {
			new ForwardGeocodeTask(activity, callback, address).execute();

		}
	}

	private static boolean isConnected(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	protected static void showAddressChoices(List<Address> addresses,
			Context context, LocationCallback callback) {
		// A single result goes straight to the callback; two or more become dialog items in list
		// order, which AddressChoiceListener relies on to map the tapped position back to an
		// address.
		if (addresses.size() == 1) {
			callback.onLocation(addresses.get(0).getLatitude(), addresses.get(0)
					.getLongitude());
		} else {
			CharSequence[] addressChoices = new CharSequence[addresses.size()];
			int i = 0;
			for (Address address : addresses) {
				addressChoices[i++] = formatAddress(address);
			}
			new AlertDialog.Builder(context)
					.setTitle(R.string.select_address)
					.setItems(addressChoices,
							new AddressChoiceListener(callback, addresses)).show();
		}
	}

	private static CharSequence formatAddress(Address address) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
			builder.append(address.getAddressLine(i)).append(" ");
		}
		return builder.toString();
	}

	// Geocoder.isPresent() is looked up by reflection; without it a geocoder is assumed
	public static boolean isGeocoderPresent() {
		boolean ret;
		if (isPresentMethod == null) {
			ret = true;
		} else {
			try {
				ret = (Boolean) isPresentMethod.invoke(null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				ret = false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				ret = false;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}

	private static void initIsPresentMethod() {
		Method method;
		try {
			method = Geocoder.class.getMethod("isPresent");
		} catch (NoSuchMethodException e) {
			method = null;
		}
		isPresentMethod = method;
	}

	static {
		initIsPresentMethod();
	}

	/**
	 * Declared without an initializer after the static block, because an initializer here, even =
	 * null, would overwrite the value that initIsPresentMethod stored.
	 */
	private static Method isPresentMethod;
}
