/*
 * Finds installed apps that can navigate to a coordinate and either launches the only one found or
 * shows a chooser. findNavigators builds four intents with the target coordinates, asks the
 * PackageManager which activities resolve each one, and turns every match into a NavigatorOption
 * pinned to that activity. Options from later queries are skipped when their label is already
 * listed. The resulting list is sorted by label and then shared by the adapter and the click
 * listener, so the index of each row matches the option it launches.
 */
package it.belneza.generic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import it.belneza.pompebianche.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavigatorLauncher {

	/**
	 * Returns null when there is no PackageManager, otherwise a possibly empty list sorted by
	 * label.
	 */
	private static List<NavigatorOption> findNavigators(Context context, double posLat, double posLon) {
		
		List<NavigatorOption> navOptions = new ArrayList<NavigatorOption>();
		PackageManager packagemanager = context.getPackageManager();
		if (packagemanager == null) {
			navOptions = null;
		} else {
			
			// GOOGLE EARTH
			final Intent geIntent;
			// Intent to start Google Earth
			geIntent = new Intent();
			geIntent.setClassName("com.google.earth", "com.google.earth.EarthActivity");
			geIntent.setAction(Intent.ACTION_VIEW);

			// Standard geo URI with a dummy 0,0 centre and the target as the query, for example
			// geo:0,0?q=45.4,9.1.
			geIntent.setData(Uri.parse("geo:0,0?q=" + posLat + "," + posLon));

			// Perform a query to see if we have any activities 
			// that will be able to resolve this intent, if so
			// add it to the list
			List<ResolveInfo> list = packagemanager.queryIntentActivities(geIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				for (ResolveInfo resInfo : list) {
					navOptions.add(createNavigator(resInfo, geIntent, packagemanager));
				}
			}

			// SYGIC Navigator
			final Intent sygicIntent;
			sygicIntent = new Intent();
			sygicIntent.setClassName("com.sygic.aura", 
					"com.sygic.aura.SygicNaviActivity");
			sygicIntent.setAction(Intent.ACTION_VIEW);

			// This URI puts longitude before latitude, unlike the other three intents.
			sygicIntent.setData(Uri.parse("http://com.sygic.aura/coordinate|" + 
					posLon + "|" + posLat + "|drive"));

			list = packagemanager.queryIntentActivities(sygicIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				for (ResolveInfo resInfo : list) {
					navOptions.add(createNavigator(resInfo, sygicIntent, packagemanager)); 
				}
			}

			// GOOGLE NAVIGATION
			final Intent googleNavigation;
			googleNavigation = new Intent(Intent.ACTION_VIEW,
					Uri.parse("google.navigation:q=" + posLat + "," + posLon));

			list = packagemanager.queryIntentActivities(googleNavigation, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				for (ResolveInfo resInfo : list) {
					// Activities from this one package are never offered for the navigation URI.
					if (!resInfo.activityInfo.packageName.equals("com.tomtom.gplay.navapp")) {
						NavigatorOption p = createNavigator(resInfo, googleNavigation, packagemanager);
						// Matches are case-insensitive by label, so an app already added from an
						// earlier query is not listed twice.
						if (!containsLabel(navOptions, p)) {
							navOptions.add(p);
						}
					}
				}
			}

			// GOOGLE MAPS or other
			final Intent googleMaps;
			googleMaps = new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:" + posLat + "," + posLon + "?z=15"));


			list = packagemanager.queryIntentActivities(googleMaps, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				for (ResolveInfo resInfo : list) {
					// The option is built twice, once for the check and once to add it, which
					// loads the label and icon twice.
					if (!containsLabel(navOptions, createNavigator(resInfo, googleMaps, packagemanager))) {
						navOptions.add(createNavigator(resInfo, googleMaps, packagemanager));
					}
				}
			}


			// Sorting happens after all four queries, so the order the queries ran in does not
			// affect the list shown.
			Collections.sort(navOptions, new NavigatorLabelComparator());

		}
		return navOptions;
	}


	/**
	 * Returns false for a null or empty list or a null item.
	 */
	private static boolean containsLabel(List<NavigatorOption> items, NavigatorOption item) {
		if (items != null && items.size() > 0 && item != null) {
			for (NavigatorOption element : items) {
				if (element.label.equalsIgnoreCase(item.label)) {
					return true;
				}
			}
		}
		return false;
	}


	private static NavigatorOption createNavigator(ResolveInfo resInfo,
			final Intent intent, PackageManager packagemanager) {
		NavigatorOption p = new NavigatorOption();
		// cloneFilter keeps the action, data and categories but not the component, which
		// setClassName then sets to the resolved activity.
		p.intent = intent.cloneFilter();
		p.intent.setClassName(resInfo.activityInfo.packageName,
				resInfo.activityInfo.name);
		p.label = resInfo.loadLabel(packagemanager).toString();
		p.icon = resInfo.loadIcon(packagemanager);
		return p;
	}
	
	
	// CALL FUNCTION SECTION
	
	public static boolean hasNavigators(Context context) {
		// Uses 0,0 as the target because only whether any app resolves matters here.
		List<NavigatorOption> list = findNavigators(context, 0.0, 0.0);
		return context.getPackageManager() != null && list.size() > 0;
	}


	public static void navigate(Context context, LatLng location) {
		navigateToCoordinates(context, location.latitude, location.longitude);
	}
	
	public static void navigateToCoordinates(final Context context, double posLat, double posLon) {
		List<NavigatorOption> navOptions = findNavigators(context, posLat, posLon);

		// No Navigators installed.
		if (navOptions == null || navOptions.size() == 0) {
			return;
		}
		// Top GPS Navigator in the list.
		if (navOptions.size() == 1) {
			try {
				context.startActivity(navOptions.get(0).intent);
				return;
			} catch (Exception e) {
				// fall back to the list
			}
		}
		// Otherwise display a list.
		NavigatorAdapter adapter = new NavigatorAdapter(context,
				R.layout.alert_customlist, android.R.id.text1, navOptions, navOptions);
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setAdapter(adapter, new NavigatorClickListener(context, navOptions))
		.setIcon(R.drawable.menu_gps).setTitle(R.string.select_navigator)
		.show();
	}
	
}
