/*
 * Nothing is sent anywhere, unlike the real kit.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

// Stands in for the crash reporting kit: exceptions logged through core are written to the log and
// kept in core.logged.
public class Crashlytics {
	public final Core core = new Core();

	public static Crashlytics getInstance() {
		return Fabric.getKit(Crashlytics.class);
	}

	public static class Core {
		public final List<Throwable> logged = new ArrayList<Throwable>();

		public void logException(Throwable throwable) {
			Log.w("Crashlytics", "logged exception", throwable);
			logged.add(throwable);
		}
	}
}
