/*
 * Registers itself with the platform LocationManager for both GPS and network fixes and forwards
 * each fix, as a CGeoPoint, to an optional OnListener with action ACTION_LOCATION_CHANGED. start
 * must come before any callbacks, and stop unregisters from both providers. The listener may be
 * set at any time, and fixes that arrive while none is set are dropped.
 */
package zalraro.sensors;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import zalraro.CMap;
import zalraro.CResult;

public class CLocationSensor implements LocationListener {
	public static final String PARAMS_GEOPOINT = "params_geopoint";
	
	public static final long DEFAULT_MIN_TIME = 1000; // 1sec
	public static final float DEFAULT_MIN_DISTANCE = 10; // 10 meter
	public static final int ACTION_LOCATION_CHANGED = 1;
	
	public interface OnListener {
		public CResult onLocation(CLocationSensor sensor, int action, CMap params);
	}
	
	private LocationManager mLocationManager;
	private OnListener mListener;
	
	/**
	 * The manager is looked up once and shared by start, stop and getLastKnowLocation.
	 */
	public CLocationSensor(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public void setOnListener(OnListener listener) {
		mListener = listener;
	}
	
	public void start() {
		start(DEFAULT_MIN_TIME, DEFAULT_MIN_DISTANCE);
	}
	
	/**
	 * Both providers report to this same object, so callbacks interleave fixes from either source
	 * without telling them apart.
	 */
	public void start(long minTime, float minDistance) {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this); 
	}
	
	/**
	 * Removes this listener from both providers, so no more fixes arrive.
	 */
	public void stop() {
		mLocationManager.removeUpdates(this);
	}
	
	/**
	 * Prefers the last GPS fix, falls back to the network fix, and returns a point at 0,0 with
	 * speed 0 when neither exists, never null.
	 */
	public CGeoPoint getLastKnowLocation() {
		CGeoPoint gp = new CGeoPoint(0, 0);
		Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		if(location!=null) {
			gp.setLatitude(location.getLatitude());
			gp.setLongitude(location.getLongitude());
			gp.setSpeed(location.getSpeed());
		}
		else {
	        location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        
	        if(location!=null) {
	        	gp.setLatitude(location.getLatitude());
				gp.setLongitude(location.getLongitude());
				gp.setSpeed(location.getSpeed());
	        }
		}
		
		return gp;
	}

	@Override
	public void onLocationChanged(Location location) {
		if(mListener!=null) {
			CGeoPoint gp = new CGeoPoint(0, 0);
			gp.setLatitude(location.getLatitude());
			gp.setLongitude(location.getLongitude());
			gp.setSpeed(location.getSpeed());
			// The CResult returned by the listener is ignored.
			mListener.onLocation(this, ACTION_LOCATION_CHANGED, new CMap(PARAMS_GEOPOINT, gp));
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
