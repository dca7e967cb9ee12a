package com.zalraro.xboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start of XBoard here: Robolectric hosts MainActivity as a device would, lets its main
 * looper run for three seconds, prints the tags of the open widgets and saves a picture of the
 * window to target/xboard.png. Run it with: mvn -q test -Dtest=XBoardLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XBoardLauncher {
	@Test
	public void launch() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		ViewGroup widgets = (ViewGroup) activity.mWidgetManager.getContentView();
		for (int i = 0; i < widgets.getChildCount(); i++) {
			System.out.println(activity.mWidgetManager.getContainerAtIndex(i).getTag());
		}

		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/xboard.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
