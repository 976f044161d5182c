package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.location.i;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.maps.model.d;

import java.util.ArrayList;
import java.util.List;

// Stands in for the map library's map: camera, markers and listeners. It draws nothing; a run taps
// it through clickMarker, clickInfoWindow, clickMap and clickMyLocationButton.
public class GoogleMap {
	private final MapView view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private final UiSettings uiSettings = new UiSettings();
	private final List<d> markers = new ArrayList<d>();
	private boolean myLocationEnabled;
	private d infoWindowMarker;
	private View infoWindow;

	private o myLocationButtonListener;
	private m mapClickListener;
	private k cameraChangeListener;
	private j infoWindowAdapter;
	private n markerClickListener;
	private l infoWindowClickListener;

	GoogleMap(MapView view) {
		this.view = view;
	}

	// camera position
	public CameraPosition a() {
		return camera;
	}

	// moves the camera
	public void a(CameraPosition update) {
		camera = update;
		if (cameraChangeListener != null) {
			cameraChangeListener.a(camera);
		}
	}

	// my-location layer
	public void a(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public UiSettings b() {
		return uiSettings;
	}

	// projection: the bounds of the view around the camera target, at 256 dp for the world at zoom 0
	public Projection c() {
		double degreesPerPixel = 360 / (256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.b));
		double halfLongitude = view.getWidth() / 2.0 * degreesPerPixel;
		double halfLatitude = view.getHeight() / 2.0 * degreesPerPixel * Math.cos(Math.toRadians(camera.target.latitude));
		LatLng t = camera.target;
		return new Projection(new VisibleRegion(new LatLngBounds(
				new LatLng(t.latitude - halfLatitude, t.longitude - halfLongitude),
				new LatLng(t.latitude + halfLatitude, t.longitude + halfLongitude))));
	}

	public void a(o listener) {
		myLocationButtonListener = listener;
	}

	public void a(m listener) {
		mapClickListener = listener;
	}

	public void a(k listener) {
		cameraChangeListener = listener;
	}

	public void a(j adapter) {
		infoWindowAdapter = adapter;
	}

	public void a(n listener) {
		markerClickListener = listener;
	}

	public void a(l listener) {
		infoWindowClickListener = listener;
	}

	public d addMarker(MarkerOptions options) {
		d marker = new d(options);
		markers.add(marker);
		return marker;
	}

	public List<d> getMarkers() {
		return markers;
	}

	// the open info window's view (null when closed, or when the adapter left the default window)
	public View getInfoWindow() {
		return infoWindowMarker != null && infoWindowMarker.isInfoWindowShown() ? infoWindow : null;
	}

	// A tap on a marker: the marker click listener first; unless it consumes the tap, the camera
	// moves to the marker and its info window opens, asked from the adapter (a, then b).
	public void clickMarker(d marker) {
		if (markerClickListener != null && markerClickListener.d(marker)) {
			return;
		}
		a(new CameraPosition(marker.getPosition(), camera.b));
		if (infoWindowMarker != null) {
			infoWindowMarker.c();
		}
		infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.a(marker);
		if (infoWindow == null && infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.b(marker);
		}
		infoWindowMarker = marker;
		marker.showInfoWindow();
	}

	// A tap on the open info window.
	public void clickInfoWindow() {
		if (infoWindowMarker != null && infoWindowMarker.isInfoWindowShown() && infoWindowClickListener != null) {
			infoWindowClickListener.c(infoWindowMarker);
		}
	}

	// A tap on the map away from markers: the info window closes, then the listener is told.
	public void clickMap(LatLng point) {
		if (infoWindowMarker != null) {
			infoWindowMarker.c();
		}
		if (mapClickListener != null) {
			mapClickListener.a(point);
		}
	}

	// A tap on the my-location button, there while the layer is on: unless the listener consumes
	// it, the camera moves to the device's last fix.
	public void clickMyLocationButton() {
		if (!myLocationEnabled || (myLocationButtonListener != null && myLocationButtonListener.a())) {
			return;
		}
		Location fix = i.lastFix(view.getContext());
		if (fix != null) {
			a(new CameraPosition(new LatLng(fix.getLatitude(), fix.getLongitude()), camera.b));
		}
	}
}
