/*
 * Exercises the shared library directly, mostly without the main activity. It covers QR codes,
 * file paths and listing, dates, battery reports, compression, file encryption, text reading,
 * bitmaps, dialogs, intents, SMS, network checks and custom views. Most checks are round trips,
 * where one call's output is fed to its inverse, or comparisons with hand-worked values. The
 * temporary folder rule gives the file tests a fresh directory each. The battery helper builds the
 * broadcast intents the receiver reads.
 */
package com.zalraro.xboard;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import zalraro.CAppManager;
import zalraro.CMap;
import zalraro.CResult;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CFormDialog;
import zalraro.dialogs.CPromptDialog;
import zalraro.graphics.CBitmap;
import zalraro.qrcode.CQRCode;
import zalraro.systems.CBattery;
import zalraro.systems.CDate;
import zalraro.systems.CFile;
import zalraro.utils.CCryptUtils;
import zalraro.utils.CIntentUtils;
import zalraro.utils.CNetworkUtils;
import zalraro.utils.CZipUtils;
import zalraro.views.CImageView;
import zalraro.views.CListView;
import zalraro.views.CScrollView;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void qrCodeOfTextDecodesBack() {
		// Mixed ASCII and non-ASCII text checks that the character encoding survives the round
		// trip.
		Bitmap code = CQRCode.createBitmap("geo:37.5,127.0 안녕", 200, 4);
		assertEquals("geo:37.5,127.0 안녕", CQRCode.decodeBitmap(code));
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// The pixel-array overload takes raw ARGB values and dimensions and must give the same
		// text as the bitmap overload.
		assertEquals("geo:37.5,127.0 안녕", CQRCode.decodeBitmap(pixels, code.getWidth(), code.getHeight()));
		// A blank bitmap holds no code, so decoding yields null instead of throwing.
		assertNull(CQRCode.decodeBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void filePathsAndExtensions() throws Exception {
		File b = new File(folder.newFolder("a", "b"), "b");
		assertTrue(b.createNewFile());
		// A file path gives its parent with a trailing slash, while a folder path comes back
		// unchanged without one.
		assertEquals(b.getParent() + "/", CFile.getPath(b.getPath()));
		assertEquals(b.getParent(), CFile.getPath(b.getParent()));
		// Only the last extension is replaced, and a dot in a folder name does not count, as the
		// second case shows.
		assertEquals("a.b.smi", CFile.setExtension("a.b.mp4", ".smi"));
		assertEquals("/x.y/movie.smi", CFile.setExtension("/x.y/movie.mp4", ".smi"));

		File dir = folder.newFolder("list");
		new File(dir, "b").mkdir();
		new File(dir, "B.txt").createNewFile();
		new File(dir, "a.txt").createNewFile();
		new File(dir, "A").mkdir();
		List<String> names = new ArrayList<String>();
		for (CFile file : CFile.listFiles(dir.getPath())) {
			names.add(file.getName());
		}
		// Folders come before files, and within each group uppercase sorts first, "A" before "b"
		// and "B.txt" before "a.txt", as in a case-sensitive compare.
		assertEquals("[A, b, B.txt, a.txt]", names.toString());
		// A missing folder gives an empty list rather than null or an exception.
		assertTrue(CFile.listFiles(new File(dir, "missing").getPath()).isEmpty());
	}

	@Test
	public void dateIsUtcMidnightOfMonthOneToTwelve() {
		// Months run from 1 to 12, unlike Calendar's zero-based months; each expected value is
		// that day's UTC midnight in epoch milliseconds.
		assertEquals(1710460800000L, CDate.getTimeInMillis(2024, 3, 15));
		assertEquals(1704067200000L, CDate.getTimeInMillis(2024, 1, 1));
	}

	@Test
	public void batteryReportsStatusPlugAndRatio() {
		List<CMap> reports = new ArrayList<CMap>();
		CBattery battery = new CBattery(RuntimeEnvironment.getApplication());
		battery.setOnListener((sender, action, params) -> {
			reports.add(params);
			return new CResult(true);
		});
		// Level 50 of scale 50 gives ratio 100; in the next report, plug 0 gives an empty plug
		// string and 45 of 50 gives 45 * 100 / 50 = 90.
		battery.onReceive(null, battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC, 50, 50));
		battery.onReceive(null, battery(BatteryManager.BATTERY_STATUS_CHARGING, 0, 45, 50));
		assertEquals("full", reports.get(0).getString(CBattery.PARAMS_STATUS));
		assertEquals("ac", reports.get(0).getString(CBattery.PARAMS_PLUG));
		assertEquals(100, reports.get(0).getInt(CBattery.PARAMS_RATIO));
		assertEquals("charging", reports.get(1).getString(CBattery.PARAMS_STATUS));
		assertEquals("", reports.get(1).getString(CBattery.PARAMS_PLUG));
		assertEquals(90, reports.get(1).getInt(CBattery.PARAMS_RATIO));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void utilitiesGiveBackWhatTheyTake() throws Exception {
		byte[] text = "zalraro zalraro zalraro".getBytes("UTF-8");
		assertArrayEquals(text, CZipUtils.decode(CZipUtils.encode(text)));
		// Empty input must also round-trip.
		assertArrayEquals(new byte[0], CZipUtils.decode(CZipUtils.encode(new byte[0])));
		// data cut in half fails rather than waiting for the rest
		byte[] packed = CZipUtils.encode(text);
		// Half the packed bytes are decoded on a daemon thread, so a hang cannot keep the JVM
		// alive; the ten-second wait turns blocking into a failure, and null is the expected
		// result.
		FutureTask<byte[]> decoding = new FutureTask<byte[]>(() -> CZipUtils.decode(Arrays.copyOf(packed, packed.length / 2)));
		Thread decoder = new Thread(decoding);
		decoder.setDaemon(true);
		decoder.start();
		assertNull(decoding.get(10, TimeUnit.SECONDS));

		File plain = folder.newFile("plain.txt"), sealed = new File(folder.getRoot(), "sealed"), back = new File(folder.getRoot(), "back");
		Files.write(plain.toPath(), new byte[3000]);
		// Encrypting and then decrypting with the same key must restore the 3000 bytes exactly.
		assertTrue(CCryptUtils.crypt(CCryptUtils.Modes.ENCRYPT, "key".getBytes(), plain.getPath(), sealed.getPath()));
		assertTrue(CCryptUtils.crypt(CCryptUtils.Modes.DECRYPT, "key".getBytes(), sealed.getPath(), back.getPath()));
		assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(back.toPath()));
		// A different key makes decryption report false.
		assertFalse(CCryptUtils.crypt(CCryptUtils.Modes.DECRYPT, "other".getBytes(), sealed.getPath(), back.getPath()));

		// a text file read is closed again
		Files.write(plain.toPath(), "a\nb".getBytes("UTF-8"));
		assertEquals("a\nb", CFile.readAsTextFromExternalStorage(plain.getPath(), "UTF-8", true));
		// Lists this process's open descriptors; none may still point at the file just read, and
		// entries that vanish mid-scan throw and are skipped.
		for (File handle : new File("/proc/self/fd").listFiles()) {
			try {
				assertNotEquals(plain.getCanonicalPath(), Files.readSymbolicLink(handle.toPath()).toString());
			} catch (IOException gone) {
			}
		}
		// With a null argument, paste returns an empty string.
		assertEquals("", CAppManager.paste(RuntimeEnvironment.getApplication(), null));

		Bitmap picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		picture.setPixel(1, 0, Color.RED);
		// A 4 by 2 bitmap turned 90 degrees becomes 2 by 4; an immutable copy is passed in.
		Bitmap turned = CBitmap.rotate(picture.copy(Bitmap.Config.ARGB_8888, false), 90);
		assertEquals(2, turned.getWidth());
		assertEquals(4, turned.getHeight());
		// PNG is lossless, so the Base64 round trip must give back identical pixels, red one
		// included.
		assertTrue(picture.sameAs(CBitmap.decodeBase64(CBitmap.encodeBase64(picture, Bitmap.CompressFormat.PNG, false), false)));

		CPromptDialog prompt = new CPromptDialog(Robolectric.setupActivity(Activity.class));
		prompt.setTitle("Name");
		prompt.setIcon(CDialog.ICON_NONE);
		prompt.show();
		// ICON_NONE must hide the dialog's standard icon view.
		assertEquals(View.GONE, prompt.getDialog().findViewById(android.R.id.icon).getVisibility());
	}

	@Test
	public void callsMessagesAndNetworkChecksSuitTheDevice() {
		Application app = RuntimeEnvironment.getApplication();
		// The "call:" scheme must become an ACTION_CALL intent whose "tel:" URI keeps the same
		// number.
		CIntentUtils.start(app, "call:0123");
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0123", call.getDataString());

		CIntentUtils.sendSMS("0123", "0456", "hi");
		// The first argument becomes the destination, and no service centre address is set.
		assertEquals("0123", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getScAddress());

		// a device with Wi-Fi and no mobile radio
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Null mobile info models a device without that radio; the 3G check must answer false
		// instead of failing.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertTrue(CNetworkUtils.isNetworkEnabled(app));
		assertTrue(CNetworkUtils.isWiFiEnabled(app));
		assertFalse(CNetworkUtils.is3GEnabled(app));
	}

	@Test
	public void viewsFollowTheUserThroughRebuildsAndCancelledTouches() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		CListView list = new CListView(activity);
		list.setRowStyle(CListView.RowStyle.SINGLE_TEXT);
		list.setCheckboxEnabled(true);
		list.addItem(new CMap(CListView.Item.TITLE, "a"));
		assertEquals(1, list.getCount());
		CListView.RowView row = (CListView.RowView) list.getAdapter().getView(0, null, list);
		row.checkbox().performClick();
		// A freshly built view for row 0 still shows the box checked, so the check survives a
		// rebuild of the row.
		assertTrue(((CListView.RowView) list.getAdapter().getView(0, null, list)).checkbox().isChecked());
		// swipe turned on after the row was built
		list.setSwipeEnabled(true);
		// A row built before swipe was enabled must stay closed after a move of 10.
		row.move(10);
		assertFalse(row.isOpened());
		list.clear();
		assertEquals(0, list.getCount());

		CScrollView scroll = new CScrollView(activity);
		View page = new View(activity);
		page.setMinimumHeight(2000);
		scroll.addView(page);
		scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 100);
		scroll.setScrollEnabled(false);
		// Each pair is an action and a y coordinate: the finger drags from 90 to 10, with events
		// 20 ms apart.
		int[][] drag = { { MotionEvent.ACTION_DOWN, 90 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 10 }, { MotionEvent.ACTION_UP, 10 } };
		for (int i = 0; i < drag.length; i++) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, drag[i][0], 50, drag[i][1], 0));
		}
		// With scrolling off, the 80-pixel drag leaves the offset at 0 even though the 2000-pixel
		// page could scroll.
		assertEquals(0, scroll.getScrollY());

		CImageView button = new CImageView(activity);
		Drawable normal = new ColorDrawable(Color.GRAY), pressed = new ColorDrawable(Color.CYAN);
		button.setImageButton(new Drawable[] { normal, pressed });
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertSame(pressed, button.getDrawable());
		// A cancel, not only an up, must restore the normal drawable.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertSame(normal, button.getDrawable());

		CFormDialog form = new CFormDialog(activity);
		form.addForm("Title", CFormDialog.EditType.TEXT, false);
		form.show();
		form.getDialog().dismiss();
		// Showing again after a dismiss must display the dialog once more.
		form.show();
		assertTrue(form.getDialog().isShowing());
	}

	/**
	 * Builds a battery-changed intent with the present flag always true and the given status,
	 * plug, level and scale.
	 */
	private static Intent battery(int status, int plug, int level, int scale) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PRESENT, true)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plug)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale);
	}
}
