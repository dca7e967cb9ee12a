package zalraro.graphics;

public class CColor {
	/**
	 * Packs the four 0 to 255 components into one ARGB int.
	 */
	public static int argb(int alpha, int red, int green, int blue) {
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}
}
