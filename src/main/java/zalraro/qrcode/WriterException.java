package zalraro.qrcode;

/**
 * A base class which covers the range of exceptions which may occur when encoding a barcode using
 * the Writer framework.
 *
 */
final public class WriterException extends Exception
{
	/**
	 * Constructs a WriterException.
	 */
	public WriterException()
	{
		// For failures that need no detail message.
		super();
	}

	/**
	 * Constructs a WriterException with the specified detail message.
	 *
	 * @param message the detail message
	 */
	public WriterException(String message)
	{
		// For failures described by a message.
		super(message);
	}
}
