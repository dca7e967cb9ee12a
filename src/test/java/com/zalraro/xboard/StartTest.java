package com.zalraro.xboard;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsLiveDesktop() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, a.mWidgetManager.findContainersByTag("livedesktop").size());
	}
}
