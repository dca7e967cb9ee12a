/*
 * Declares barcode encoders that render text as a BitMatrix of given width and height, optionally
 * guided by hints.
 */
package zalraro.qrcode;

import com.google.zxing.BarcodeFormat;

import java.util.Hashtable;

/**
 * The base interface for barcode writers.
 *
 */
abstract public interface Writer
{
	BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException;
	BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Hashtable hints) throws WriterException;
}
