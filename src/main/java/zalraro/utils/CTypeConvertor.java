/*
 * Splits an int into four bytes, lowest first: 0x12345678 gives 78 56 34 12.
 */
package zalraro.utils;

public class CTypeConvertor {
	/**
	 * 4个字节，小端模式
	 */
	public static byte[] IntegerToByteArray(int n) {
		byte[] buf = new byte[4];
		buf[3] = (byte) (n >> 24);
		buf[2] = (byte) (n >> 16);
		buf[1] = (byte) (n >> 8);
		buf[0] = (byte) n;
		return buf;
	}
}
