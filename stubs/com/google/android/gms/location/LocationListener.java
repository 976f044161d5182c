/*
 * Receives fixes forwarded from both platform providers.
 */
package com.google.android.gms.location;

import android.location.Location;

// Stands in for the play services' location listener.
public interface LocationListener {
	void onLocationChanged(Location location);
}
