package zalraro.qrcode;

import com.google.zxing.ResultPoint;

/**
 * Simple interface allowing a {@link Reader} to indicate that it has found something of
 * interest in an image.
 *
 */
abstract public interface ResultPointCallback
{
	/**
	 * Receives each candidate point a reader reports.
	 */
	abstract public void foundPossibleResultPoint(ResultPoint point);
}
