package com.google.android.gms.maps;

import com.google.android.gms.maps.model.d;

// Stands in for the map library's marker click listener.
public interface n {
	// true when the click is consumed (no info window, no camera move)
	boolean d(d marker);
}
