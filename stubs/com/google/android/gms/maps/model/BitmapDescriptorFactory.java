package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

// Stands in for the map library's factory of marker images.
public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
