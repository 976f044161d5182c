package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

// Stands in for the play services' client: connecting reports success on the main thread.
public class n {
	private final Context context;
	private final q callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected, connecting;

	private final Runnable connect = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			connected = true;
			if (callbacks != null) {
				callbacks.a((Bundle) null);
			}
		}
	};

	n(Context context, q callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	// the context the location stand-in reads the platform's LocationManager from
	public Context context() {
		return context;
	}

	// connect
	public void b() {
		if (!connected && !connecting) {
			connecting = true;
			handler.post(connect);
		}
	}

	// disconnect
	public void c() {
		handler.removeCallbacks(connect);
		connecting = false;
		connected = false;
	}

	// is connected
	public boolean d() {
		return connected;
	}

	// is connecting
	public boolean e() {
		return connecting;
	}
}
