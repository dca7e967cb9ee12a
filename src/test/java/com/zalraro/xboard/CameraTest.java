/*
 * Tests the live desktop's camera with native graphics: the drawer toggles it, a QR code in a
 * frame is decoded and its text acted on by scheme, a colour box is averaged, and a camera that
 * cannot show its preview still turns off. Frames are built as NV21 bytes from a Bitmap and passed
 * to onPreviewFrame, and the surface is created, changed and destroyed by hand through the fake
 * holder.
 */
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
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalraro.xboard.widgets.XGoogleMap;
import com.zalraro.xboard.widgets.XInternetBrowser;
import com.zalraro.xboard.widgets.XLiveDesktop;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import zalraro.qrcode.CQRCode;
import zalraro.views.CCameraPreview;
import zalraro.views.CCanvasView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w392dp-h760dp")
public class CameraTest {
	/** A camera that cannot show its preview on the surface it is given. */
	@Implements(Camera.class)
	public static class ShadowSurfacelessCamera extends ShadowCamera {
		@Implementation
		protected void setPreviewDisplay(SurfaceHolder holder) {
			// raise lets the checked IOException out of a method that declares none.
			CameraTest.<RuntimeException>raise(new IOException("no surface"));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void raise(Throwable e) throws T {
		throw (T) e;
	}

	@Test
	@Config(shadows = ShadowSurfacelessCamera.class)
	public void cameraWithoutSurfaceLeavesDesktopRunning() {
		MainActivity activity = launch();
		XLiveDesktop desktop = widget(activity, XLiveDesktop.TAG);
		menu(activity, "Camera On/Off");
		CCameraPreview preview = find(desktop, CCameraPreview.class);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		preview.surfaceCreated(holder);
		preview.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
		menu(activity, "Camera On/Off");
		preview.surfaceDestroyed(holder);
		// Even after the failed display call, a second toggle removes the preview.
		assertNull(find(desktop, CCameraPreview.class));
	}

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
		// Frames are built at the preview size chosen in surfaceChanged.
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

		// The overlay text picks the action by its start: geo opens a map widget, tel starts the
		// dialer, and plain text goes to the clipboard.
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

		// colour mode: the box's average colour, whose first column is odd on this screen
		tap(text(desktop, "Color Detector"));
		Bitmap solid = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		solid.eraseColor(Color.rgb(200, 100, 40));
		preview.onPreviewFrame(nv21(solid), null);
		CCanvasView box = find(desktop, CCanvasView.class);
		// Red comes back as 199, not 200, after the colour passes through the frame's YUV
		// encoding.
		assertEquals("RGB (199, 100, 40)", box.getExtra().getString("rgb"));
		// For (199, 100, 40): max 199, min 40, so S = 159/199 ≈ 0.799, V = 199/255 ≈ 0.780 and H =
		// 60 × (100 − 40)/159 ≈ 22.6, shown as 22.
		assertEquals("HSV (22, 0.799, 0.780)", box.getExtra().getString("hsv"));

		// a second tap takes it all away
		menu(activity, "Camera On/Off");
		assertNull(find(desktop, CCameraPreview.class));
		assertNull(text(desktop, "Live Preview"));
	}

	/** The camera's NV21 frame of a picture: its luma, then a V,U pair for each 2x2 block. */
	private static byte[] nv21(Bitmap picture) {
		int width = picture.getWidth(), height = picture.getHeight();
		// A full luma plane and a half-height plane of V,U pairs: width × height × 3 / 2, e.g. 640
		// × 480 gives 460800 bytes.
		byte[] data = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = picture.getPixel(x, y), r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
				// Integer BT.601 luma; + binds tighter than >>, so the 128 rounds before the
				// shift. White gives (220 × 255 + 128 >> 8) + 16 = 219 + 16 = 235.
				data[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
				if ((x & 1) == 0 && (y & 1) == 0) {
					// Only even x and y write chroma, so each 2x2 block gets one pair; chroma row
					// y/2 starts at width × height + (y/2) × width, and x is even, so V lands at x
					// and U at x + 1.
					int uv = width * height + y / 2 * width + x;
					// For white the chroma sums are 0, giving 128 for both V and U.
					data[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
					data[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
				}
			}
		}
		return data;
	}
}
