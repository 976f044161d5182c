/*
 * Front for station lookups: reads go to StationRepository's local data, and a single station
 * missing locally is downloaded through StationFeed and saved. Area searches turn a center and a
 * distance into a bounding box with GeoCalculator. requestParams is static, so each new instance
 * rebuilds it for all instances.
 */
package it.belneza.generic.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import it.belneza.generic.map.GeoCalculator;
import it.belneza.generic.map.GeoPoint;

import java.util.List;

public class StationProvider
{
    final Context appContext;
    static String requestParams = null;
    
    public StationProvider(Context context)
    {
    	// Keeps the application context so that isWifiConnected doesn't hold on to an activity.
    	this.appContext = context.getApplicationContext();
        requestParams = AppPreferences.buildRequestParams(context);
    }

    /**
     * A null download is passed to updateStation, which ignores it, so the method then returns
     * null.
     */
    public Stazione getStation(Context context, int stationId)
    {
        Stazione benzinaio = StationRepository.getStationById(context, stationId);
        if(benzinaio == null)
        {
            boolean isWiFi = this.isWifiConnected();
            benzinaio = StationFeed.downloadStation(stationId, requestParams, isWiFi);
            StationRepository.updateStation(context, benzinaio);
        }
        return benzinaio;
    }
    
    /**
     * Corners lie distance*1.4 away at bearings -45 and 135: with distance 10, each corner is 14
     * away diagonally, about 9.9 along each axis. Latitudes are passed crosswise, and
     * getStationsInArea absorbs this by taking min and max. Status "ALL" skips the status filter.
     */
    public List<Stazione> getStationsNear(Context context, double latitude, double longitude, double distance)
    {
	    GeoPoint topLeft = GeoCalculator.destinationPoint(latitude, longitude, -45D, distance * 1.4D);
	    GeoPoint bottomRight = GeoCalculator.destinationPoint(latitude, longitude, 135D, distance * 1.4D);
	    return getStationsInArea(context, bottomRight.latitude, topLeft.latitude, topLeft.longitude, bottomRight.longitude, null, "ALL");
    }
    
    
    /**
     * Bounds are ordered with min and max, so corner order doesn't matter, and a null status hides
     * stations with status DC.
     */
    public List<Stazione> getStationsInArea(Context context, double topLat, double bottomLat, double leftLon, double rightLon, String companyFilter, String status)
    {
        double minLat = Math.min(topLat, bottomLat);
        double maxLat = Math.max(topLat, bottomLat);
        double minLong = Math.min(leftLon, rightLon);
        double maxLong = Math.max(leftLon, rightLon);
    	Log.i("AndroidFuel", String.format("Loading stations for area %f-%f %f-%f", new Object[] {topLat, bottomLat, leftLon, rightLon
            }));
        List<Stazione> list = StationRepository.queryStationsInBounds(context, minLat, maxLat, minLong, maxLong, companyFilter, status);
        Log.i("AndroidFuel", String.format("Loaded %d stations", new Object[] {list.size()}));
        return list;
    }
    
    public List<Stazione> getStationsNearFiltered(Context context, double latitude, double longitude, double distance, String companyFilter, String status)
    {
	    GeoPoint topLeft = GeoCalculator.destinationPoint(latitude, longitude, -45D, distance * 1.4D);
	    GeoPoint bottomRight = GeoCalculator.destinationPoint(latitude, longitude, 135D, distance * 1.4D);
        return getStationsInArea(context, bottomRight.latitude, topLeft.latitude, topLeft.longitude, bottomRight.longitude, companyFilter, status);
    }
    
    public Stazione findStation(Context context, int stationId)
    {
        return getStation(context, stationId);
    }

    public List<Stazione> getFavourites(Context context)
    {
        return StationRepository.getFavourites(context);
    }

    /**
     * Always returns null.
     */
    public List<Promotion> getPromotions()
    {
        return null;
    }
    

    /**
     * True only for an active, connected wifi network; with no network it returns false, which
     * selects the mobile parameter.
     */
    private boolean isWifiConnected()
    {
    	ConnectivityManager connManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		return info != null && info.isConnected() &&
				info.getType() == ConnectivityManager.TYPE_WIFI; 
	}




}
