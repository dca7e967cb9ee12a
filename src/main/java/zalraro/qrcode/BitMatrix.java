package zalraro.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * ZXing's bit matrix with a conversion to a picture.
 */
public class BitMatrix {
	private com.google.zxing.common.BitMatrix mMatrix;

	public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
		mMatrix = matrix;
	}

	/**
	 * Set bits are black and clear bits white.
	 */
	public Bitmap toBitmap() {
		int width = mMatrix.getWidth();
		int height = mMatrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = mMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
