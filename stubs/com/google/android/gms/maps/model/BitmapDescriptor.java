package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

// Stands in for the map library's marker image.
public class BitmapDescriptor {
	public final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
