package io.presage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.utils.IADHandler;

// Stands in for the ad SDK: there is no ad network here, so it never has an ad to show and every
// request is answered with onAdNotFound, on the main thread.
public class Presage {
	private static final Presage instance = new Presage();
	private Context context;

	public static Presage getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	// no terms to show without an ad network
	public void launchWithEula() {
	}

	// nothing to start without an ad network
	public void start() {
	}

	public void adToServe(String type, final IADHandler handler) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onAdNotFound();
			}
		});
	}
}
