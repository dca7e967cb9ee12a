/*
 * Holds the app's fixed screen and id constants and one shared manager that stores the chosen
 * background pattern in settings; the manager is built on the first getInstance(Context) call.
 */
package com.zalraro.xboard;

import android.content.Context;

import zalraro.CAppManager;

public class AppManager extends CAppManager {
	public final static float TARGET_WIDTH = 480; // px
	public final static float TARGET_HEIGHT = 800; // px
	
	public final static String APP_ID = "xboard";
	public final static String ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
	
	/** Preferences Interface **/
	public interface Config {
		/** background pattern **/
		public final static String BACKGROUND_PATTERN = "background_pattern";
	}
	
	private static AppManager gInstance = null;
	
	public AppManager(Context context) {
		super(context, APP_ID);
		
		getSettings().open();
	}
	
	public int getBackgroundPattern() {
		// A missing key is first written with the small-tile pattern, so the read below finds a
		// stored value even on a first launch.
		if(getSettings().contain(Config.BACKGROUND_PATTERN) == false) {
			getSettings().putInt(Config.BACKGROUND_PATTERN, R.drawable.bg_pattern_smalltile);
		}
		return getSettings().getInt(Config.BACKGROUND_PATTERN);
	}
	
	public void setBackgroundPattern(int res) {
		getSettings().putInt(Config.BACKGROUND_PATTERN, res);
	}
	
	/*
	 * statics methods
	 */
	public static AppManager getInstance() {
		// This stays null until getInstance(Context) has run once.
		return gInstance;
	}
	
	public static AppManager getInstance(Context context) {
		// The lock stops two first callers from each building an instance; any context passed on a
		// later call is ignored.
		synchronized(AppManager.class) {
			if(gInstance == null) {
				gInstance = new AppManager(context);
			}
		}
		return gInstance;
	}
	
}
