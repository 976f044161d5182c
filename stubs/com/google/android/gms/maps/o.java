package com.google.android.gms.maps;

// Stands in for the map library's my-location button listener.
public interface o {
	// true when the click is consumed (no camera move)
	boolean a();
}
