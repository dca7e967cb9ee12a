package com.zalraro.xboard;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalraro.xboard.widgets.XContainer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.networks.CHttpServer;
import zalraro.systems.CDate;
import zalraro.views.CListView;

/**
 * Drives XBoard as a user and the device would: launches MainActivity, taps and drags with real
 * touch events, presses dialog buttons and lets the main looper run.
 */
public class AppDriver {
	private static MainActivity sActivity;

	/** Launches MainActivity as a fresh process would, with no AppManager left from before. */
	public static MainActivity launch() {
		try {
			Field instance = AppManager.class.getDeclaredField("gInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		sActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return sActivity;
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets the main looper run for that long, drawing the window a frame each 16 ms. */
	public static void idle(long millis) {
		for (long t = 0; t < millis; t += 16) {
			ShadowLooper.idleMainLooper(Math.min(16, millis - t), TimeUnit.MILLISECONDS);
			View window = sActivity.getWindow().getDecorView();
			if (window.getWidth() > 0) {
				window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	/** Lets the main looper and other threads run until the condition holds, for 10 s at most. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(20);
		}
	}

	/** Waits for the next wall-clock second, as widgets started in one second share an id. */
	public static void nextSecond() {
		int second = CDate.getTimeInSeconds();
		await(() -> CDate.getTimeInSeconds() != second);
	}

	/** Starts the server on a free loopback port and returns its base URL once it listens. */
	public static String serve(CHttpServer server) throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		server.setPort(port);
		CountDownLatch listening = new CountDownLatch(1);
		server.setOnListener(new CHttpServer.OnListener() {
			@Override
			public CResult onHttpServer(CHttpServer httpServer, int action, CMap params) {
				if (action == CHttpServer.ACTION_LISTEN) {
					listening.countDown();
				}
				return new CResult(true);
			}
		});
		server.start();
		listening.await(10, TimeUnit.SECONDS);
		return "http://127.0.0.1:" + port;
	}

	/** A finger's touch event at the view's centre moved by (dx, dy), sent to its window. */
	public static boolean touch(View view, int action, int dx, int dy) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		return touchAt(view.getRootView(), action, xy[0] + view.getWidth() / 2f + dx, xy[1] + view.getHeight() / 2f + dy);
	}

	private static boolean touchAt(View window, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		boolean handled = window.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}

	public static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 0, 0);
		idle(50);
		touch(view, MotionEvent.ACTION_UP, 0, 0);
		idle(500);
	}

	/** Presses on the view's centre, moves the finger by (dx, dy) in ten steps and lifts it. */
	public static void drag(View view, int dx, int dy) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
		View window = view.getRootView();
		touchAt(window, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			idle(50);
			touchAt(window, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
		}
		touchAt(window, MotionEvent.ACTION_UP, x + dx, y + dy);
		idle(500);
	}

	/** Taps the tool-bar or row view with that id as the user does. */
	public static void click(XContainer widget, int id) {
		widget.findViewById(id).performClick();
		idle();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks the item with that text in the latest dialog's choice list. */
	public static void choose(String item) {
		ListView list = dialog().getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** The texts of the latest dialog's input fields, in order. */
	public static List<String> fields() {
		List<String> values = new ArrayList<String>();
		for (EditText field : findAll(dialog().getWindow().getDecorView(), EditText.class)) {
			values.add(field.getText().toString());
		}
		return values;
	}

	/** Types the texts into the latest dialog's input fields, in order. */
	public static void type(String... texts) {
		List<EditText> inputs = findAll(dialog().getWindow().getDecorView(), EditText.class);
		for (int i = 0; i < texts.length; i++) {
			inputs.get(i).setText(texts[i]);
		}
	}

	/** Presses a button of the latest dialog, e.g. AlertDialog.BUTTON_POSITIVE. */
	public static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Opens the drawer and taps its row with that title. */
	public static void menu(MainActivity activity, String title) {
		activity.mDrawerMenu.openDrawer(3);
		idle(1000);
		tapRow(drawerList(activity), "item_title", title);
		idle(1000);
	}

	/** Taps the list's row whose item holds that value under the key. */
	public static void tapRow(CListView list, String key, Object value) {
		idle(100);
		for (int i = 0; i < list.getCount(); i++) {
			if (value.equals(list.getItemAtIndex(i).get(key))) {
				list.setSelection(i);
				idle(100);
				tap(list.getChildAt(i - list.getFirstVisiblePosition()));
				return;
			}
		}
		throw new AssertionError("no row " + value);
	}

	/** Swipes the list's row at that position open and returns the row. */
	public static View swipe(CListView list, int position) {
		list.setSelection(position);
		idle(100);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		drag(row, row.getWidth() * 6 / 10, 0);
		return row;
	}

	/** The list shown in the latest dialog. */
	public static CListView dialogList() {
		return find(dialog().getWindow().getDecorView(), CListView.class);
	}

	public static CListView drawerList(MainActivity activity) {
		return find(activity.mDrawerMenu.getNavigationDrawer(), CListView.class);
	}

	/** The first view of that class in the tree, depth first, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		List<T> found = findAll(view, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every view of that class in the tree, depth first. */
	public static <T extends View> List<T> findAll(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The first text view in the tree that shows exactly that text, or null. */
	public static TextView text(View view, String text) {
		for (TextView found : findAll(view, TextView.class)) {
			if (text.equals(found.getText().toString())) {
				return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends XContainer> T widget(MainActivity activity, String tag) {
		return (T) activity.mWidgetManager.findContainersByTag(tag).get(0);
	}
}
