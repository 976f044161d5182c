/*
 * Connecting always succeeds after one main-looper turn, and onConnectionSuspended is never
 * called.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

// Stands in for the play services' client: connecting reports success on the main thread.
public class GoogleApiClient {
	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected, connecting;

	private final Runnable connect = new Runnable() {
		@Override
		public void run() {
			connecting = false;
			connected = true;
			if (callbacks != null) {
				callbacks.onConnected(null);
			}
		}
	};

	GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	// the context the location stand-in reads the platform's LocationManager from
	public Context context() {
		return context;
	}

	public void connect() {
		if (!connected && !connecting) {
			connecting = true;
			handler.post(connect);
		}
	}

	public void disconnect() {
		handler.removeCallbacks(connect);
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	// Stands in for the client builder. The only API here is location, which the platform always
	// has, so a connection never fails and the failure listener is never called.
	public static class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The api argument is ignored; the client connects the same way whatever is added.
		 */
		public Builder addApi(LocationServices api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
