/*
 * Unlike the real map, the camera is a plain CameraPosition replaced by moveCamera, and markers
 * can be listed. Every move, including those from clickMarker and clickMyLocationButton, reaches
 * the camera change listener at once.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

// Stands in for the map library's map: camera, markers and listeners. It draws nothing; a run taps
// it through clickMarker, clickInfoWindow, clickMap and clickMyLocationButton.
public class GoogleMap {
	private final MapView view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private boolean myLocationEnabled;
	private Marker infoWindowMarker;
	private View infoWindow;

	private OnMyLocationButtonClickListener myLocationButtonListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraPosition update) {
		camera = update;
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	// my-location layer
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// the bounds of the view around the camera target, at 256 dp for the world at zoom 0
	public Projection getProjection() {
		// This is a flat estimate, not the real Mercator projection: latitude spans shrink by the
		// cosine of the target latitude. Example: density 1 at zoom 1 gives 360/512, about 0.70
		// degrees per pixel, so a 512-pixel-wide view spans 180 degrees on each side.
		double degreesPerPixel = 360 / (256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom));
		double halfLongitude = view.getWidth() / 2.0 * degreesPerPixel;
		double halfLatitude = view.getHeight() / 2.0 * degreesPerPixel * Math.cos(Math.toRadians(camera.target.latitude));
		LatLng t = camera.target;
		return new Projection(new VisibleRegion(new LatLngBounds(
				new LatLng(t.latitude - halfLatitude, t.longitude - halfLongitude),
				new LatLng(t.latitude + halfLatitude, t.longitude + halfLongitude))));
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	// the open info window's view (null when closed, or when the adapter left the default window)
	public View getInfoWindow() {
		return infoWindowMarker != null && infoWindowMarker.isInfoWindowShown() ? infoWindow : null;
	}

	// A tap on a marker: the marker click listener first; unless it consumes the tap, the camera
	// moves to the marker and its info window opens, asked from the adapter (the whole window,
	// then its contents).
	public void clickMarker(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		moveCamera(new CameraPosition(marker.getPosition(), camera.zoom));
		if (infoWindowMarker != null) {
			infoWindowMarker.hideInfoWindow();
		}
		infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (infoWindow == null && infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.getInfoContents(marker);
		}
		infoWindowMarker = marker;
		marker.showInfoWindow();
	}

	// A tap on the open info window.
	public void clickInfoWindow() {
		if (infoWindowMarker != null && infoWindowMarker.isInfoWindowShown() && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
		}
	}

	// A tap on the map away from markers: the info window closes, then the listener is told.
	public void clickMap(LatLng point) {
		if (infoWindowMarker != null) {
			infoWindowMarker.hideInfoWindow();
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	// A tap on the my-location button, there while the layer is on: unless the listener consumes
	// it, the camera moves to the device's last fix.
	public void clickMyLocationButton() {
		if (!myLocationEnabled || (myLocationButtonListener != null && myLocationButtonListener.onMyLocationButtonClick())) {
			return;
		}
		Location fix = LocationServices.lastFix(view.getContext());
		if (fix != null) {
			moveCamera(new CameraPosition(new LatLng(fix.getLatitude(), fix.getLongitude()), camera.zoom));
		}
	}

	public interface InfoWindowAdapter {
		// the whole window, or null for the default frame
		View getInfoWindow(Marker marker);

		// the window's contents, asked for when getInfoWindow gave null
		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		// true when the click is consumed (no info window, no camera move)
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		// true when the click is consumed (no camera move)
		boolean onMyLocationButtonClick();
	}
}
