package com.zalraro.xboard;

import static com.zalraro.xboard.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalraro.xboard.widgets.XGoogleMap;
import com.zalraro.xboard.widgets.XInternetBrowser;
import com.zalraro.xboard.widgets.XLiveDesktop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import zalraro.qrcode.CQRCode;
import zalraro.views.CCameraPreview;
import zalraro.views.CCanvasView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class CameraTest {
	@Test
	public void cameraReadsQrCodesAndColours() {
		MainActivity activity = launch();
		XLiveDesktop desktop = widget(activity, XLiveDesktop.TAG);
		menu(activity, "Camera On/Off");
		CCameraPreview preview = find(desktop, CCameraPreview.class);
		assertNotNull(text(desktop, "Live Preview"));

		// the device creates the preview's surface
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		preview.surfaceCreated(holder);
		preview.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
		int width = preview.getPreviewSize().getWidth(), height = preview.getPreviewSize().getHeight();

		// QR mode: a code in the frame comes out on the overlay, and a tap opens it
		tap(text(desktop, "QRCode Reader"));
		idle(100);
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.WHITE);
		Bitmap code = CQRCode.createBitmap("http://example.com/qr", Math.min(width, height) / 4, 2);
		canvas.drawBitmap(code, (width - code.getWidth()) / 2f, (height - code.getHeight()) / 2f, null);
		preview.onPreviewFrame(nv21(frame), null);
		TextView overlay = desktop.findViewById(desktop.ID_TEXT_OVERLAY_VIEW);
		assertEquals("http://example.com/qr", overlay.getText().toString());
		tap(overlay);
		XInternetBrowser browser = widget(activity, XInternetBrowser.TAG);
		assertEquals("http://example.com/qr", shadowOf(find(browser, WebView.class)).getLastLoadedUrl());
		click(browser, browser.ID_QUIT_BUTTON);

		overlay.setText("geo:1.5,2.5");
		tap(overlay);
		XGoogleMap map = widget(activity, XGoogleMap.TAG);
		click(map, map.ID_QUIT_BUTTON);
		overlay.setText("tel:123");
		tap(overlay);
		Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:123", dial.getDataString());
		overlay.setText("just text");
		tap(overlay);
		assertEquals("just text", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// colour mode: the box's average colour
		tap(text(desktop, "Color Detector"));
		Bitmap grey = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.rgb(130, 130, 130));
		preview.onPreviewFrame(nv21(grey), null);
		CCanvasView box = find(desktop, CCanvasView.class);
		assertEquals("RGB (130, 130, 130)", box.getExtra().getString("rgb"));
		assertEquals("HSV (0, 0.000, 0.510)", box.getExtra().getString("hsv"));

		// a second tap takes it all away
		menu(activity, "Camera On/Off");
		assertNull(find(desktop, CCameraPreview.class));
		assertNull(text(desktop, "Live Preview"));
	}

	/** The camera's NV21 frame of a picture: its luma, and neutral chroma. */
	private static byte[] nv21(Bitmap picture) {
		int width = picture.getWidth(), height = picture.getHeight();
		byte[] data = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(data, width * height, data.length, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = picture.getPixel(x, y);
				int luma = (66 * Color.red(pixel) + 129 * Color.green(pixel) + 25 * Color.blue(pixel) + 128 >> 8) + 16;
				data[y * width + x] = (byte) luma;
			}
		}
		return data;
	}
}
