package zalraro.qrcode;

/**
 * Thrown when an exception occurs during Reed-Solomon decoding, such as when
 * there are too many errors to correct.
 *
 */
final public class ReedSolomonException extends Exception
{
	/**
	 * Checked exception whose message is its only detail.
	 */
	public ReedSolomonException(String message)
	{
		super(message);
	}
}
