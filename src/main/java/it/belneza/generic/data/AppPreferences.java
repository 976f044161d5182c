/*
 * Keeps the app's settings and small persisted facts in the default SharedPreferences.
 * loadSettings copies stored values into the instance fields, and static helpers read or write
 * version markers, the last map position, the interstitial flag and a fallback device id.
 * buildRequestParams builds the query string that identifies the device and app build to the
 * station feed. isFirstRun and isUpgraded share the "lastVersionRun" key, so on a fresh install
 * whichever runs first decides what the other reports.
 */
package it.belneza.generic.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.LatLng;

import it.belneza.generic.activities.MainMapActivity;
import it.belneza.pompebianche.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class AppPreferences {
	private String companyFilter = "";
	
	/**
	 * After loadSettings this holds pixels, although both the default and the stored value are in
	 * dp.
	 */
	public int markerSize = 48;
	public boolean keepScreenOn = true;
	/**
	 * loadSettings replaces this value, and a stored 0 falls back to the settings_default_distance
	 * resource.
	 */
	public int maxSearchDistance = 10;

    private boolean usePosition = false;

	/**
	 * Returns 0 when the package can't be found, and isFirstRun also reads 0 as 'never run'.
	 */
	public static int getVersionCode(Context context) {
		int version = 0;
		ComponentName comp = new ComponentName(context,
				MainMapActivity.class);
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					comp.getPackageName(), 0);
			version = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static String getVersionName(Context context) {
		String version = "";
		ComponentName comp = new ComponentName(context,
				MainMapActivity.class);
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					comp.getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * The id is generated once and kept under "uuid", so later calls return the same value.
	 * substring(19) keeps the last 17 of the 36 UUID characters.
	 */
	private static String getOrCreateUuid(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		String uuid = settings.getString("uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString().substring(19);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("uuid", uuid);
			editor.commit();
		}
		return uuid;
	}
	
	/**
	 * Builds "os=android&appname=..&sdk=..&platform=..&udid=..&appversion=..", and only the device
	 * model is URL-encoded. When the platform id equals the one fixed value checked below, a
	 * stored random id replaces it. A null id becomes "emulatore" and any exception gives
	 * "Unknown".
	 */
	public static String buildRequestParams(Context context)
    {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if ("9774d56d682e549c".equals(androidId))
                androidId = getOrCreateUuid(context);
            if (androidId == null)
                androidId = "emulatore";
        } catch (Exception e) {
            androidId = "Unknown";
        }
        String requestParams;
        try {
            requestParams = "os=android"
                    + "&appname=" + context.getString(R.string.app_id)
                    + "&sdk=" + Build.VERSION.SDK_INT	
	                + "&platform=" + URLEncoder.encode(Build.MODEL, "UTF-8") 
	                + "&udid=" + androidId
	                + "&appversion=" + getVersionName(context); 
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            requestParams = "Error";
        } 
		return requestParams;
    } 
	
	public String getCompanyFilter() {
		return companyFilter;
	}

	/**
	 * Always returns Metano, whatever is stored.
	 */
	public FuelType getFuelType() {
		return FuelType.Metano;
	}

	/**
	 * Truncates rather than rounds: 36 dp at density 0.75 gives 27 px.
	 */
	public int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return (int) (dp * displayMetrics.density);
	}
	
	public boolean isUsePosition() {
		return usePosition;
	}
	
	/**
	 * The public fields hold only defaults until this runs. A missing markerSize is picked from
	 * the screen density (xhigh 72, low 36, anything else 48), stored as a string, then converted
	 * to pixels, so 48 dp at density 2.0 becomes 96.
	 */
	public void loadSettings(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true here, although the field starts as false.
		usePosition = settings.getBoolean("usePosition", true);
		companyFilter = settings.getString("filtroCompagnie",
				"");
		maxSearchDistance = settings.getInt("maxSearchDistance", 0);		
		if (maxSearchDistance == 0) {
			maxSearchDistance = context.getResources().getInteger(R.integer.settings_default_distance);
		}
		keepScreenOn = settings.getBoolean("keepScreenOn", true);
		markerSize = Integer.parseInt(settings.getString("markerSize", "0"));
		if (markerSize == 0) // prima configurazione
		{
			switch(context.getResources().getDisplayMetrics().densityDpi)
			{
			case DisplayMetrics.DENSITY_XHIGH: 
				markerSize = 72;
				break;
			case DisplayMetrics.DENSITY_LOW: 
				markerSize = 36;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
			default:
				markerSize = 48;
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("markerSize", Integer.toString(markerSize));
			editor.commit();
		}
		markerSize = dpToPx(context, markerSize);
	}

	/**
	 * Updates the field and persists it at once, so a later loadSettings keeps the choice.
	 */
	public void setUsePosition(Context context, boolean usePosition) {
		this.usePosition = usePosition; 
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("usePosition", this.usePosition);
		editor.commit();
	}
	
	
	/**
	 * Salva la posizione geografica passata come parametro 
	 * @param context
	 * @param loc
	 */
	public static void saveLocation(Context context, Location loc) {
		// A null location is ignored, and coordinates are narrowed to float because the keys are
		// read back as floats.
		if (loc != null) {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putFloat("lastLat", (float) loc.getLatitude());
			editor.putFloat("lastLong", (float) loc.getLongitude());
			editor.commit();
		}
	}
	
	/**
	 * Salva la posizione geografica passata come parametro 
	 * @param context
	 * @param loc
	 */
	public static void saveLatLng(Context context, LatLng loc) {
		if (loc != null) {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putFloat("lastLat", (float) loc.latitude);
			editor.putFloat("lastLong", (float) loc.longitude);
			editor.commit();
		}
	}
	
	/**
	 * Always returns a Location, filled from the last coordinates saved by saveLocation or
	 * saveLatLng, or from the defaults below when none were saved.
	 */
	public static Location getLastLocation(Context context) {
		Location loc = new Location("custom");
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		//Milano come posizione predefinita
		loc.setLatitude(settings.getFloat("lastLat",
				45.464264f));
		loc.setLongitude(settings.getFloat("lastLong",
				9.190356f));
		return loc;
	}

	/**
	 * Returns true only when "lastVersionRun" is unset, and it records the current version so
	 * later calls return false. If getVersionCode yields 0, the marker stays 0 and every call
	 * reports a first run.
	 */
	public static boolean isFirstRun(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences (context);
		int version = settings.getInt("lastVersionRun", 0);
		if (version == 0) {
			version = AppPreferences.getVersionCode(context);
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			editor.putInt("lastVersionRun", version);
			editor.commit();
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the stored version is below the running one, and stores the new one. This
	 * also fires on a fresh install, and if it runs before isFirstRun, that call then returns
	 * false.
	 */
	public static boolean isUpgraded(Context context) {
		final int newVersion = getVersionCode(context);
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		int oldVersion = settings.getInt("lastVersionRun", 0);
		if (oldVersion < newVersion) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			editor.putInt("lastVersionRun", newVersion);
			editor.commit();
			return true;
		}
		return false;
	}
	
	public static void setMustShowInterstitial(Context context, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("mustShowInterstitial", value);
		editor.commit();
	}
	
	/**
	 * Returns true until setMustShowInterstitial stores a value.
	 */
	public static boolean mustShowInterstitial(Context context) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		return settings.getBoolean("mustShowInterstitial", true);
	}
}
