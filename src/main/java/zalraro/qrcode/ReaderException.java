package zalraro.qrcode;

/**
 * The general exception class throw when something goes wrong during decoding of a barcode.
 * This includes, but is not limited to, failing checksums / error correction algorithms, being
 * unable to locate finder timing patterns, and so on.
 *
 */
abstract public class ReaderException extends Exception
{
	ReaderException()
	{
	}

	/**
	 * Returning null without calling super skips stack capture, and final stops subclasses from
	 * restoring it.
	 */
	public final Throwable fillInStackTrace()
	{
		return null;
	}
}
