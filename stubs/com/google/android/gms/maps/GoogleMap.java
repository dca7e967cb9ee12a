// Stand-in for the map SDK's GoogleMap (the map renderer is not rebuilt): it draws no map and
// keeps what the code gives it. The SDK calls the click listeners on a tap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled;
	private OnMapClickListener mOnMapClickListener;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public void clear() {
		mMarkers.clear();
	}

	public void animateCamera(CameraUpdate update) {
		mCameraPosition = update.mPosition;
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public int getMapType() {
		return mMapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	/** What the SDK does on a tap on the map. */
	public void performMapClick(LatLng point) {
		if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(point);
		}
	}

	/** What the SDK does on a tap on a marker's info window. */
	public void performInfoWindowClick(Marker marker) {
		if (mOnInfoWindowClickListener != null) {
			mOnInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
