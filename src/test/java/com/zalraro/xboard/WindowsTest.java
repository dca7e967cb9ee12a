/*
 * Checks MainActivity's window handling: a message sent from a worker thread, the quit question on
 * Back, cropping a returned picture, rotation, tiling five widgets, and moving, resizing, full
 * screen and activation of two memos. Probe records each message it receives. ShadowRotatingDevice
 * makes a requested orientation also switch Robolectric's qualifiers, so rotation runs as it would
 * on a device. doubleTap feeds two quick down-up pairs to a view.
 */
package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zalraro.xboard.widgets.XContainer;
import com.zalraro.xboard.widgets.XLiveDesktop;
import com.zalraro.xboard.widgets.XMemo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import zalraro.CMap;
import zalraro.graphics.CSize;
import zalraro.utils.CDisplayUtils;

@RunWith(RobolectricTestRunner.class)
// The device's shadow needs a sandbox of its own, which a package of its own to instrument gives.
@Config(shadows = WindowsTest.ShadowRotatingDevice.class, instrumentedPackages = "com.zalraro.xboard.device")
public class WindowsTest {
	/** A widget that notes each message it gets and the thread it came on. */
	static class Probe extends XContainer {
		/**
		 * Each entry reads "<action> on <thread name>", so one string shows both what arrived and
		 * on which thread.
		 */
		final List<String> messages = new ArrayList<String>();

		Probe(android.content.Context context) {
			super(context);
			setTag("probe");
		}

		@Override
		public void onMessage(XContainer from, int action, CMap params) {
			messages.add(action + " on " + Thread.currentThread().getName());
		}
	}

	@Test
	public void messageFromWorkerThreadReachesItsWidgetOnMainThread() throws Exception {
		MainActivity activity = launch();
		Probe first = new Probe(activity);
		Probe second = new Probe(activity);
		nextSecond();
		activity.mWidgetManager.start(first, null);
		nextSecond();
		activity.mWidgetManager.start(second, null);

		String main = Thread.currentThread().getName();
		// sendMessage is called on second from a worker thread. After join, idle runs whatever
		// that call queued on the main looper.
		Thread worker = new Thread(() -> second.sendMessage(7, new CMap()));
		worker.start();
		worker.join();
		idle();
		// The entry names the main thread, not the worker, and first gets nothing, so the message
		// went only to the widget it was sent on.
		assertEquals("[7 on " + main + "]", second.messages.toString());
		assertTrue(first.messages.isEmpty());
	}

	@Test
	public void quitAsksFirst() {
		MainActivity activity = launch();
		// Back is consumed and opens the quit question instead of finishing the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(text(dialog().getWindow().getDecorView(), "Do you want to quit?"));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedPictureIsCropped() {
		MainActivity activity = launch();
		ShadowActivity shadow = shadowOf(activity);
		// Request code 2 with RESULT_OK and a picture URI must lead to a crop request for the same
		// path at 400 by 800, under a request code other than 2.
		shadow.callOnActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/shot.jpg")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("/sdcard/DCIM/shot.jpg", crop.intent.getData().getPath());
		assertEquals(400, crop.intent.getIntExtra("outputX", 0));
		assertEquals(800, crop.intent.getIntExtra("outputY", 0));
		assertNotEquals(2, crop.requestCode);
	}

	/** The device: it turns its display as soon as the activity asks for another orientation. */
	@Implements(Activity.class)
	public static class ShadowRotatingDevice extends ShadowActivity {
		@Implementation
		@Override
		protected void setRequestedOrientation(int orientation) {
			super.setRequestedOrientation(orientation);
			// The qualifiers are added to the current ones, so only the orientation changes; any
			// requested value other than landscape maps to portrait.
			RuntimeEnvironment.setQualifiers(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
		}
	}

	@Test
	public void rotationFlipsOrientationAndKeepsWidgets() {
		MainActivity activity = launch();
		menu(activity, "Memo");
		XLiveDesktop desktop = widget(activity, XLiveDesktop.TAG);
		menu(activity, "Screen Rotation");
		// The wait lets work queued by the rotation run before the sizes are read.
		idle(600);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertFalse(activity.isFinishing());
		CSize screen = CDisplayUtils.getSize(activity);
		assertEquals(screen.getWidth(), desktop.getSize().getWidth());
		assertEquals(screen.getHeight(), desktop.getSize().getHeight());
		// The activity is not finished and the memo opened before rotating is still there, while
		// the desktop takes the new screen size.
		assertEquals(1, activity.mWidgetManager.findContainersByTag(XMemo.TAG).size());
	}

	@Test
	public void arrangeTilesFiveWidgets() {
		MainActivity activity = launch();
		for (String title : new String[] {"Memo", "Bookmarks", "Internet Browser", "Memo", "File Explorer"}) {
			menu(activity, title);
		}
		menu(activity, "Arrange Widgets");
		View area = activity.mWidgetManager.getContentView();
		int w = area.getWidth(), h = area.getHeight();
		// Index 0 is skipped; indices 1 to 5 are the widgets in opening order. Each cell is half
		// the area wide and a third of it high: with w 480 and h 800 a cell is 240 by 266, and the
		// fifth widget spans the full width at y 532, which is 2*(h/3), not 2*h/3 = 533.
		int[][] frames = {{0, 0, w / 2, h / 3}, {w / 2, 0, w / 2, h / 3}, {0, h / 3, w / 2, h / 3},
				{w / 2, h / 3, w / 2, h / 3}, {0, 2 * (h / 3), w, h / 3}};
		for (int i = 0; i < 5; i++) {
			XContainer widget = activity.mWidgetManager.getContainerAtIndex(i + 1);
			assertArrayEquals(frames[i], new int[] {widget.getPosition().getX(), widget.getPosition().getY(),
					widget.getSize().getWidth(), widget.getSize().getHeight()});
		}
		XLiveDesktop desktop = widget(activity, XLiveDesktop.TAG);
		// The desktop is left out of the tiling and keeps the screen width.
		assertEquals(CDisplayUtils.getSize(activity).getWidth(), desktop.getSize().getWidth());
	}

	@Test
	public void windowsMoveResizeGoFullScreenAndActivate() {
		MainActivity activity = launch();
		menu(activity, "Memo");
		menu(activity, "Memo");
		XMemo first = (XMemo) activity.mWidgetManager.findContainersByTag(XMemo.TAG).get(0);
		XMemo second = (XMemo) activity.mWidgetManager.findContainersByTag(XMemo.TAG).get(1);

		// a touch brings the widget to the front and dims the others
		tap(second.getStatus());
		assertEquals(View.GONE, second.getInActiveOverlay().getVisibility());
		assertEquals(View.VISIBLE, first.getInActiveOverlay().getVisibility());

		// the title bar moves it
		int x = second.getPosition().getX(), y = second.getPosition().getY();
		drag(second.getStatus(), -20, 60);
		assertEquals(x - 20, second.getPosition().getX());
		assertEquals(y + 60, second.getPosition().getY());

		tap(first.getStatus());
		// first was opened before second, yet it sits at index 2 after its tap, so activation
		// reorders the containers.
		assertSame(first, activity.mWidgetManager.getContainerAtIndex(2));
		assertEquals(View.GONE, first.getInActiveOverlay().getVisibility());
		assertEquals(View.VISIBLE, second.getInActiveOverlay().getVisibility());

		// but never above the top
		y = first.getPosition().getY();
		// The drag would end 40 px above the top, but the widget's y ends between 0 and where it
		// started.
		drag(first.getStatus(), 0, -y - 40);
		assertTrue(first.getPosition().getY() > 0);
		assertTrue(first.getPosition().getY() < y);

		// the resize button resizes it
		CSize size = first.getSize();
		drag(first.getTool().findViewById(first.ID_RESIZE_BUTTON), -30, -20);
		assertTrue(first.getSize().getWidth() < size.getWidth());
		assertTrue(first.getSize().getHeight() < size.getHeight());

		// a double tap on the title bar toggles full screen
		CSize before = first.getSize();
		doubleTap(first.getStatus());
		assertEquals(CDisplayUtils.getSize(activity).getWidth(), first.getSize().getWidth());
		assertEquals(0, first.getPosition().getY());
		doubleTap(first.getStatus());
		assertEquals(before.getWidth(), first.getSize().getWidth());
		// The second double tap restores the earlier width and leaves full screen.
		assertTrue(first.getPosition().getY() > 0);
	}

	private static void doubleTap(View view) {
		for (int i = 0; i < 2; i++) {
			touch(view, MotionEvent.ACTION_DOWN, 0, 0);
			idle(30);
			touch(view, MotionEvent.ACTION_UP, 0, 0);
			idle(60);
		}
		// The last idle lets any work the gesture scheduled run before the caller reads sizes.
		idle(500);
	}
}
