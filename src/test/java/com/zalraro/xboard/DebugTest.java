package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;

import android.view.MotionEvent;
import android.view.View;

import com.zalraro.xboard.widgets.XLiveDesktop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DebugTest {
	@Test
	public void debug() {
		MainActivity activity = launch();
		XLiveDesktop desktop = widget(activity, XLiveDesktop.TAG);
		View v = text(desktop, "MENU");
		int[] xy = new int[2]; v.getLocationInWindow(xy);
		System.out.println("MENU at " + xy[0] + "," + xy[1] + " size " + v.getWidth() + "x" + v.getHeight() + " root " + v.getRootView() + " " + v.getRootView().getWidth() + "x" + v.getRootView().getHeight() + " shown " + v.isShown() + " clickable " + v.isClickable());
		System.out.println("down " + touch(v, MotionEvent.ACTION_DOWN, 0, 0));
		System.out.println("up " + touch(v, MotionEvent.ACTION_UP, 0, 0));
		idle(1000);
		System.out.println("open " + activity.mDrawerMenu.isDrawerOpen(3) + " visible " + activity.mDrawerMenu.isDrawerVisible(3));
		activity.mDrawerMenu.openDrawer(3);
		for (int i = 0; i < 10; i++) { idle(100); System.out.println("t" + i + " " + activity.mDrawerMenu.isDrawerOpen(3) + " visible " + activity.mDrawerMenu.isDrawerVisible(3) + " left " + activity.mDrawerMenu.getNavigationDrawer().getLeft()); }
		System.out.println("open2 " + activity.mDrawerMenu.isDrawerOpen(3) + " visible " + activity.mDrawerMenu.isDrawerVisible(3));
	}
}
