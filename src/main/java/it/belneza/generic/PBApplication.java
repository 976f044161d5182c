/*
 * Initialises application-wide services once when the process starts, in a fixed order. Crash
 * reporting is set up first, then the thread's context class loader, then the shared image loader.
 * After that the interstitial flag is reset and a background station refresh may start. Google
 * Analytics is configured last, and the static analytics and tracker fields it fills are readable
 * from anywhere in the app.
 */
package it.belneza.generic;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import it.belneza.generic.data.AppPreferences;
import it.belneza.generic.data.StationRepository;
import it.belneza.pompebianche.R;

public class PBApplication extends Application {
	
	// Use the application's class loader as the context class loader of the current thread
	private static void fixContextClassLoader() {
	    // Sets the current thread's context class loader to the one that loaded this class, so
	    // code that looks classes up through that loader finds the app's classes.
	    final ClassLoader appClassLoader = PBApplication.class.getClassLoader();
	    Thread.currentThread().setContextClassLoader(appClassLoader);
	}
	
	private boolean isWifiConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Returns false when there is no active network, so a missing connection never counts as
		// wifi.
		return networkInfo != null && 
				networkInfo.isConnected() && 
				networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Static and set only in onCreate, so these are null before the application has been created.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        Fabric.with(this, new Crashlytics());

        fixContextClassLoader();

		// Three loader threads at priority 3, a weak-reference memory cache, and a single cached
		// size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3).threadPriority(3).memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory().build();
		
		final ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		
		// Runs on every process start, so the interstitial flag is true again after each launch.
		AppPreferences.setMustShowInterstitial(this, true);
		
		// Refresh station data when connected to wifi
		if (isWifiConnected() && StationRepository.isDataExpired(getApplicationContext())) {
			new DataLoadTask(this).execute();
		}
		// Setup Google Analytics
		analytics = GoogleAnalytics.getInstance(this);
		// 30 * 60 = 1800 seconds, so queued hits are dispatched every 30 minutes.
		analytics.setLocalDispatchPeriod(30 * 60);
		tracker = analytics.newTracker(getString(R.string.analyticsid));
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
    }
    
}
