/*
 * Receives system battery and power broadcasts for a context and reports battery state to one
 * listener. start registers this receiver for four actions and stop unregisters it, so stop must
 * follow a start, since unregistering a receiver that is not registered throws. Only a
 * battery-changed broadcast with a battery present reaches the listener, as a CMap of plug type,
 * status text and charge percent. If the listener returns false, the receiver unregisters itself.
 */
package zalraro.systems;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import zalraro.CMap;
import zalraro.CResult;

public class CBattery extends BroadcastReceiver {
	/**
	 * Of these codes, only ACTION_CHANGED is passed to the listener in onReceive.
	 */
	public static final int ACTION_CHANGED				= 1;
	public static final int ACTION_OKAY					= 2;
	public static final int ACTION_CONNECTED			= 3;
	public static final int ACTION_DISCONNECTED			= 4;

	/**
	 * Keys of the CMap handed to OnListener.onBattery.
	 */
	public static final String PARAMS_PLUG				= "params_plug";
	public static final String PARAMS_STATUS			= "params_status";
	public static final String PARAMS_RATIO				= "param_ratio";

	private OnListener mListener;
	private Context mContext;
	
	
	
	public CBattery(Context context) {
		mContext = context;
	}

	public void setOnListener(OnListener listener) {
		mListener = listener;
	}
	
	public void start() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
		// right after registering, before any change.
		mContext.registerReceiver(this, filter);
	}
	
	public void stop() {
		mContext.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            // Without a battery present the listener is not called.
            if (present == true) {
            	int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            	int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            	// With no scale extra, the level is read as a percent out of 100.
            	int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            	int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            	// Integer percent, truncated; for example level 45 of scale 50 gives 90, and level
            	// 1 of scale 3 gives 33.
            	int ratio = level * 100 / scale;

            	if (mListener != null) {
					CMap params = new CMap();
					// Any plug value other than AC or USB, including unplugged, maps to an empty
					// string.
					if (plug == BatteryManager.BATTERY_PLUGGED_AC)
						params.put(PARAMS_PLUG, "ac");
					else if (plug == BatteryManager.BATTERY_PLUGGED_USB)
						params.put(PARAMS_PLUG, "usb");
					else
						params.put(PARAMS_PLUG, "");
            		
					if (status == BatteryManager.BATTERY_STATUS_CHARGING)
						params.put(PARAMS_STATUS, "charging");
					else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
						params.put(PARAMS_STATUS, "not charging");
					else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING)
						params.put(PARAMS_STATUS, "discharging");
					else if (status == BatteryManager.BATTERY_STATUS_FULL)
						params.put(PARAMS_STATUS, "full");
					else
						params.put(PARAMS_STATUS, "unknown");
					
					params.put(PARAMS_RATIO, ratio);
					
	            	// The result must be non-null; false unregisters this receiver from inside its
	            	// own callback.
	            	CResult result = mListener.onBattery(this, ACTION_CHANGED, params);
	            	if (result.getBoolean() == false)
	            		stop();
            	}
            }
        } else
        if (action.equals(Intent.ACTION_BATTERY_OKAY)) {
        } else 
        if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
        } else 
        if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
        }
	}

	/************************************************************************************************************************************
	 * interface OnListener
	 ***********************************************************************************************************************************/
	public interface OnListener {
		public CResult onBattery(CBattery battery, int action, CMap params);
	}
}
