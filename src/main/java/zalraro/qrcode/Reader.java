package zalraro.qrcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.Hashtable;

/**
 * Implementations of this interface can decode an image of a barcode in some format into
 * the String it encodes. For example, {@link QRCodeReader} can
 * decode a QR code. The decoder may optionally receive hints from the caller which may help
 * it decode more quickly or accurately.
 *
 */
abstract public interface Reader
{
	Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException;
	/**
	 * Same as the single-argument form, plus an untyped hint table.
	 */
	Result decode(BinaryBitmap image, Hashtable hints) throws NotFoundException, ChecksumException, FormatException;
	/**
	 * Clears any state kept between decode calls.
	 */
	void reset();
}
