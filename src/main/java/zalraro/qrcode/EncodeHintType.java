/*
 * Fixed hint identifiers; the private constructor forbids other instances, so identity comparison
 * works.
 */
package zalraro.qrcode;

final public class EncodeHintType
{
	public final static EncodeHintType ERROR_CORRECTION = new EncodeHintType();
	public final static EncodeHintType CHARACTER_SET = new EncodeHintType();

	private EncodeHintType()
	{
	}
}
