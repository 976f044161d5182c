/*
 * Only the camera is kept across saved state, as latitude, longitude and zoom under map_camera.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

// Stands in for the map library's map view: an empty view holding one GoogleMap, whose camera
// it keeps in the saved state. There is nothing to render, so resume, pause, destroy and low
// memory have nothing to do.
public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedState) {
		if (savedState != null && savedState.containsKey("map_camera")) {
			double[] camera = savedState.getDoubleArray("map_camera");
			map.moveCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDoubleArray("map_camera", new double[] { camera.target.latitude, camera.target.longitude, camera.zoom });
	}

	// asks for the map, handed over on the main thread
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
