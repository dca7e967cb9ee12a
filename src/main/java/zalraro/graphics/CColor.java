package zalraro.graphics;

import android.graphics.Color;

public class CColor {
	/**
	 * Packs the four 0 to 255 components into one ARGB int.
	 */
	public static int argb(int alpha, int red, int green, int blue) {
		return Color.argb(alpha, red, green, blue);
	}
}
