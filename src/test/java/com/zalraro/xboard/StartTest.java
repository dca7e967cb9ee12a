/*
 * Launches MainActivity and checks the live desktop: it fills the screen inside the widget area
 * below the ad banner, its clock ticks, its battery text follows ACTION_BATTERY_CHANGED
 * broadcasts, and the first-run background pattern is set. batteryIntent builds those broadcasts.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.zalraro.xboard.widgets.XLiveDesktop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalraro.graphics.CSize;
import zalraro.utils.CDisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchShowsLiveDesktopUnderBanner() throws Exception {
		MainActivity activity = launch();
		XLiveDesktop desktop = widget(activity, XLiveDesktop.TAG);
		CSize screen = CDisplayUtils.getSize(activity);
		assertEquals(screen.getWidth(), desktop.getSize().getWidth());
		assertEquals(screen.getHeight(), desktop.getSize().getHeight());
		// Y 0 is measured within the widget area, which itself starts below the banner.
		assertEquals(0, desktop.getPosition().getY());

		// banner above the desktop, of the banner's height
		int banner = (int) (50 * activity.getResources().getDisplayMetrics().density);
		assertEquals(banner, activity.mAdView.getHeight());
		assertEquals(banner, activity.mWidgetManager.getContentView().getTop());
		assertTrue(text(desktop, "MENU").isShown());

		// the clock ticks each second
		TextView clock = desktop.findViewById(desktop.ID_CLOCK_VIEW);
		idle(1000);
		String first = clock.getText().toString();
		assertTrue(first.matches("(AM|PM) \\d\\d:\\d\\d:\\d\\d"));
		// The sleep lets more than a second of real time pass before the next tick, so the seconds
		// shown must differ.
		Thread.sleep(1100);
		idle(1000);
		assertNotEquals(first, clock.getText().toString());

		// the battery broadcast
		TextView battery = desktop.findViewById(desktop.ID_BATTERY_VIEW);
		activity.sendBroadcast(batteryIntent(0));
		idle();
		// Level 85 of scale 100 shows as 85%, and plug 0 adds no source name.
		assertEquals("(85%)", battery.getText().toString());
		activity.sendBroadcast(batteryIntent(BatteryManager.BATTERY_PLUGGED_USB));
		idle();
		assertEquals("(USB 85%)", battery.getText().toString());

		// the small tile is the pattern of a first run, and it is stored
		assertEquals(R.drawable.bg_pattern_smalltile, AppManager.getInstance().getBackgroundPattern());
	}

	static Intent batteryIntent(int plug) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// The battery is marked present at level 85 on scale 100; only the plug type varies
		// between calls.
		intent.putExtra(BatteryManager.EXTRA_PRESENT, true);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, 85);
		intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
		intent.putExtra(BatteryManager.EXTRA_PLUGGED, plug);
		return intent;
	}
}
