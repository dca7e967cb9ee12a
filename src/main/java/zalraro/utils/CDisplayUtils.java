/*
 * Reads screen and window metrics from the default display and from an activity's content view,
 * switches window features and orientation, and holds one process-wide screen wake lock. Title-bar
 * height is the content view's top minus the visible frame's top, so those readings mean something
 * only after layout has run. The wake lock is shared static state: acquireWakeLock creates it
 * once, and releaseWakeLock drops it so that a later acquire builds a new one.
 */
package zalraro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import zalraro.graphics.CFrame;
import zalraro.graphics.CSize;

public class CDisplayUtils {
	/**
	 * Codes returned by rotation to name the orientation it just requested.
	 */
	public final static int PORTRAIT = 1;
	public final static int LANDSCAPE = 2;

	/**
	 * One wake lock shared by all callers; null means this class holds none.
	 */
	private static PowerManager.WakeLock gWakeLock = null;

	public static float getRatio(Context c) {
		float fRatio = 1.0f;
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		int width;
		int height;

		// In landscape the display's sides are swapped so they read as portrait: an 800x480
		// landscape reading becomes width 480, height 800.
		if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = d.getWidth();
			height = d.getHeight();
		} else {
			width = d.getHeight();
			height = d.getWidth();
		}

		if (width == 480 && height == 800) {
		} else if (width == 1280 && height == 752) {
		}
		return fRatio;
	}

	public static float getDensity(Context c) {
		return c.getResources().getDisplayMetrics().density;
	}

	public static CSize getSize(Context c) {
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// The display size follows the current orientation, so the result changes when the screen
		// rotates.
		return new CSize(d.getWidth(), d.getHeight());
	}

	public static int getWidth(Context c) {
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		return d.getWidth();
	}

	public static int getHeight(Context c) {
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		return d.getHeight();
	}

	public static CFrame getContentFrame(Activity a) {
		Window window = a.getWindow();

		// The content view's top is where the app's layout begins, below the status and title
		// bars; before layout its top and size are 0.
		int top = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int width = window.findViewById(Window.ID_ANDROID_CONTENT).getWidth();
		int height = window.findViewById(Window.ID_ANDROID_CONTENT).getHeight();

		// x is always 0; the frame starts at the content's top offset and spans its width and
		// height.
		return new CFrame(0, top, width, height);
	}

	public static int getStatusBarHeight(Activity a) {
		Window window = a.getWindow();
		Rect rt = new Rect();
		// The visible display frame excludes the status bar, so its top equals the status bar
		// height; in a fullscreen window it is 0.
		window.getDecorView().getWindowVisibleDisplayFrame(rt);
		return rt.top;
	}

	public static int getTitleBarHeight(Activity a) {
		int top = a.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// Example: a content top of 75 and a status bar of 25 give a title bar of 50.
		return top - getStatusBarHeight(a);
	}

	public static void setNoTitleBar(Activity a) {
		// The platform requires this before the activity sets its content view.
		a.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void setNoStatusBar(Activity a) {
		a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void setPortrait(Activity a) {
		a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setLandscape(Activity a) {
		a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public static int getOrientation(Context c) {
		return c.getResources().getConfiguration().orientation;
	}

	/**
	 * Requests the opposite of the current configured orientation and returns this class's code
	 * for the requested one.
	 */
	public static int rotation(Activity a) {
		int orientation;
		if (getOrientation(a) == Configuration.ORIENTATION_PORTRAIT) {
			orientation = LANDSCAPE;
			setLandscape(a);
		} else {
			orientation = PORTRAIT;
			setPortrait(a);
		}
		return orientation;
	}

	@SuppressWarnings("deprecation")
	public static void acquireWakeLock(Context c, String strTag) {
		// While a lock is held, further calls do nothing, so the first caller's tag stays in use
		// and one release suffices.
		if (gWakeLock == null) {
			PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
			// Keeps the screen on at full brightness, turns it on when acquired, and keeps it lit
			// briefly after release.
			gWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE, strTag);
			gWakeLock.acquire();
		}

	}

	public static void releaseWakeLock() {
		if (gWakeLock != null) {
			// Clearing the field lets a later acquireWakeLock build and acquire a fresh lock; a
			// release with none held does nothing.
			gWakeLock.release();
			gWakeLock = null;
		}
	}
}
