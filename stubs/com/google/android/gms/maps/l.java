package com.google.android.gms.maps;

import com.google.android.gms.maps.model.d;

// Stands in for the map library's info-window click listener.
public interface l {
	void c(d marker);
}
