/*
 * Shows a map fragment in the widget's work area and starts a location sensor. After a delay it
 * polls until the map object exists, then configures it. If a "geo:" uri came in the start params,
 * the map is cleared, that point is marked and the camera zooms to it; otherwise the camera zooms
 * to the last known location. Tapping the map replaces the single marker, and the marker's info
 * window opens a dialog that can pass the point to the bookmark dialog. mGeoPoint is shared by
 * these steps and holds the point the current marker was built from.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalraro.xboard.R;

import java.util.Locale;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.activities.CFragmentActivity;
import zalraro.dialogs.CConfirmDialog;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CSingleChoiceDialog;
import zalraro.sensors.CGeoPoint;
import zalraro.sensors.CLocationSensor;

public class XGoogleMap extends XContainer implements Runnable, View.OnClickListener, CLocationSensor.OnListener, GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {

	public static final String TAG = "googlemap";
	public static final String PARAMS_URI = "params_uri";

	private SupportMapFragment mSupportMapFragment;
	private GoogleMap mGoogleMap; 
	private CLocationSensor mLocationSensor;
	/**
	 * Point of the current marker. It is null until a geo uri parses or the map is tapped, and
	 * while it is null the bookmark button does nothing.
	 */
	private CGeoPoint mGeoPoint;

	public final int ID_QUIT_BUTTON = 8;
	public final int ID_MAP_TYPE_BUTTON = 9;
	private String mUri;
	private CFragmentActivity mActivity;

	public XGoogleMap(Context context) {
		super(context);
		setTag(TAG);
	}

	@Override
	public void onStart(CMap params) {
		// The cast means this widget only works inside a CFragmentActivity, which also creates the
		// map fragment below.
		mActivity = (CFragmentActivity) mWidgetManager.getActivity();

		setTitle("Google Map");
		mLocationSensor = new CLocationSensor(getContext());
		mLocationSensor.setOnListener(this);
		mLocationSensor.start();

		// The fragment goes into the work area's view and is tagged with TAG followed by that
		// view's id.
		mSupportMapFragment = mActivity.createSupportMapFragment(getWorkArea().getId(), TAG + getWorkArea().getId());

		getTool().left().addButton(ID_QUIT_BUTTON, new int[] { R.drawable.ic_light_navigation_cancel, R.drawable.ic_dark_navigation_cancel }, false);
		getTool().left().setOnClickListener(ID_QUIT_BUTTON, this);
		getTool().left().addButton(ID_MAP_TYPE_BUTTON, new int[] { R.drawable.ic_light_av_add_to_queue, R.drawable.ic_dark_av_add_to_queue }, true);
		getTool().left().setOnClickListener(ID_MAP_TYPE_BUTTON, this);

		// Only stored here; run reads it once the map object exists, and that is not yet the case
		// at this point.
		if(params != null && params.contain(PARAMS_URI)) {
			mUri = params.getString(PARAMS_URI);
		}

		// First try at fetching the map, one second later. run reposts itself until it succeeds,
		// so the listeners and the first camera move come only after that.
		postDelayed(this, 1000);
	}

	@Override
	public void run() {
		// The click listeners are registered only after this returns a map, so map and info-window
		// clicks cannot arrive while mGoogleMap is null.
		mGoogleMap = mSupportMapFragment.getMap();
		if(mGoogleMap != null) {
			mGoogleMap.setMyLocationEnabled(true);
			mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
			mGoogleMap.getUiSettings().setCompassEnabled(false);
			mGoogleMap.setOnMapClickListener(this);
			mGoogleMap.setOnInfoWindowClickListener(this);

			// Clearing first leaves exactly one marker. A uri that does not parse falls back to
			// the current location, as does any uri that does not start with "geo:".
			if(mUri != null && mUri.startsWith("geo:")) {
				mGoogleMap.clear();
				mGeoPoint = CGeoPoint.parse(mUri);
				if(mGeoPoint != null) {
					// The title is the coordinates with six decimals each, such as "37.500000,
					// 127.000000" in a locale that uses a dot; the snippet is the address looked
					// up with Locale.US.
					String title = String.format("%f, %f", mGeoPoint.getLatitude(), mGeoPoint.getLongitude());
					String snip = mGeoPoint.getAddress(getContext(), Locale.US);
					addMarker(mGeoPoint, title, snip);
					// Zoom level 12 is also used for the current-location view.
					animateCamera(mGeoPoint.getLatitude(), mGeoPoint.getLongitude(), 12);
				} else {
					animateCurrentLocation();
				}
			} else {
				animateCurrentLocation();
			}
		} else {
			// map not ready yet, retry shortly
			postDelayed(this, 500);
		}
	}
	
	@Override
	public void onStop(CMap params) {
		// Stops the sensor that was started in onStart.
		mLocationSensor.stop();
	}

	@Override
	public void onMapClick(LatLng position) {
		// Each tap replaces mGeoPoint and clears the map before adding the new marker, so the
		// bookmark dialog refers to the marker that is shown.
		mGeoPoint = new CGeoPoint(position.latitude, position.longitude);
		String title = String.format("%f, %f", position.latitude, position.longitude);
		String snip = mGeoPoint.getAddress(getContext(), Locale.US);
		mGoogleMap.clear();
		addMarker(mGeoPoint, title, snip);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		CConfirmDialog dlg = new CConfirmDialog(getContext());
		dlg.setIcon(R.drawable.ic_light_location_place);
		dlg.setTitle(marker.getTitle());
		dlg.setMessage(marker.getSnippet());
		dlg.setButtons(new String[] { "Add a bookmark", "Close" });
		dlg.setOnListener(new CDialog.OnListener() {
			
			@Override
			public CResult onDialog(CDialog dialog, int action, CMap params) {
				// A bookmark is offered only for the first button. Its title is the point's
				// address and its uri is the point's string form.
				if(action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, params) && mGeoPoint != null) {
					CMap options = new CMap();
					// Uses mGeoPoint rather than the clicked marker. The two match because the map
					// only ever holds the one marker built from mGeoPoint.
					options.put("title", mGeoPoint.getAddress(getContext(), Locale.US));
					options.put("uri", mGeoPoint.toString());
					XBookmarks.showDialog(getContext(), options);
				}
				return new CResult(true);
			}
		});
		dlg.show();
	}

	@Override
	public CResult onLocation(CLocationSensor locationSensor, int action, CMap params) {
		if(action == CLocationSensor.ACTION_LOCATION_CHANGED) {
			params.getGeoPoint(CLocationSensor.PARAMS_GEOPOINT);
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ID_QUIT_BUTTON) {
			getWidgetManager().stop(this);
		} else if(id == ID_MAP_TYPE_BUTTON) {
			showCDialog(ID_MAP_TYPE_BUTTON);
		}
	}
	
	public void showCDialog(int flag)
	{
		if(flag == ID_MAP_TYPE_BUTTON)
		{				
			CSingleChoiceDialog.show(getContext(), "Map Type", new String [] { "Normal", "Terrain", "Satellite", "Hybrid" }, new String [] { "Cancel" }, new CDialog.OnListener() {
				
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					// The null check covers the dialog being opened before run has obtained the
					// map.
					if(action == CDialog.ACTION_CLICK && mGoogleMap != null)
					{
						// The position indexes the labels above: 0 Normal, 1 Terrain, 2 Satellite,
						// 3 Hybrid. Any other position leaves the map type unchanged.
						int pos = params.getInt(CDialog.PARAMS_POSITION);
						switch(pos)
						{
						case 0:
							mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							break;
						case 1:
							mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
							break;
						case 2:
							mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
							break;
						case 3:
							mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
							break;
						}
					}
					return new CResult(true);
				}
			});
		}
	}

	public void animateCurrentLocation() {
		// Takes the sensor's last known location at this moment, not a later fix.
		CGeoPoint gp = mLocationSensor.getLastKnowLocation();
		animateCamera(gp.getLatitude(), gp.getLongitude(), 12);
	}

	public void animateCamera(double latitude, double longitude, float zoom) {
		LatLng latlng = new LatLng(latitude, longitude);
		// Moves the center and sets the zoom in one animated update, for example zoom 12 on (37.5,
		// 127.0).
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latlng, zoom);
		mGoogleMap.animateCamera(cu);
	}
	
	public void addMarker(CGeoPoint gp, String title, String snippet) {
		MarkerOptions options = new MarkerOptions();
		// Adds the marker without clearing the map; callers clear first so that only one marker
		// exists.
		options.position(new LatLng(gp.getLatitude(), gp.getLongitude()));
		options.title(title);
		options.snippet(snippet);
		mGoogleMap.addMarker(options);
	}
}
