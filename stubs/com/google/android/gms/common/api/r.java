package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

// Stands in for the play services' connection-failed listener.
public interface r {
	void a(ConnectionResult result);
}
