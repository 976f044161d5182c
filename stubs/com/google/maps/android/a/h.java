package com.google.maps.android.a;

// Stands in for the clustering library's item click listener.
public interface h<T> {
	// an item's marker was tapped; true consumes the tap
	boolean a(T item);
}
