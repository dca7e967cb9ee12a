/*
 * Adapts ZXing's RGBLuminanceSource to this package: the Bitmap constructor copies its pixels into
 * an int array, the array constructor builds the ZXing source from it, and the row and matrix
 * reads pass straight through.
 */
package zalraro.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * ZXing's luminance source of ARGB pixels, also taken from a Bitmap.
 */
public class RGBLuminanceSource extends LuminanceSource {
	private com.google.zxing.RGBLuminanceSource mSource;

	public RGBLuminanceSource(Bitmap bitmap) {
		this(getPixels(bitmap), bitmap.getWidth(), bitmap.getHeight());
	}

	public RGBLuminanceSource(int[] pixels, int width, int height) {
		super(width, height);
		mSource = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
	}

	private static int[] getPixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Stride equals width, so rows sit back to back and pixel (x, y) lands at y × width + x.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return mSource.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return mSource.getMatrix();
	}
}
