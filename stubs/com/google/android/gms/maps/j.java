package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.d;

// Stands in for the map library's info-window adapter.
public interface j {
	// the whole window, or null for the default frame
	View a(d marker);

	// the window's contents, asked for when a(d) gave null
	View b(d marker);
}
