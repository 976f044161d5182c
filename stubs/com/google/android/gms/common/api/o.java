package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.location.i;

// Stands in for the play services' client builder. The only API here is location, which the
// platform always has, so a connection never fails and the failure listener is never called.
public class o {
	private final Context context;
	private q callbacks;

	public o(Context context) {
		this.context = context;
	}

	// adds an API
	public o a(i api) {
		return this;
	}

	public o a(q callbacks) {
		this.callbacks = callbacks;
		return this;
	}

	public o a(r listener) {
		return this;
	}

	// builds the client
	public n b() {
		return new n(context, callbacks);
	}
}
