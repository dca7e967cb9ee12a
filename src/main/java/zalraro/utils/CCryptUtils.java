/*
 * Encrypts or decrypts a whole file with AES in ECB mode with PKCS5 padding, streaming the source
 * to the destination in 1024-byte chunks. The caller's key is first shaped into exactly 16 bytes.
 * Any failure is printed and reported as false, and both streams are closed either way.
 */
package zalraro.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CCryptUtils {
	public interface Modes {
		public final static int ENCRYPT = Cipher.ENCRYPT_MODE;
		public final static int DECRYPT = Cipher.DECRYPT_MODE;
	}

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String ALGORITHM = "AES";
	private static final int KEY_LENGTH = 16;

	public static boolean crypt(int mode, byte[] key, String src, String dst) {
		boolean bSuccess = true;
		InputStream is = null;
		OutputStream os = null;

		try {
			File srcFile = new File(src);
			File dstFile = new File(dst);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Example: a 5-byte key becomes those 5 bytes followed by 11 zeros, and a 20-byte key
			// keeps only its first 16.
			ByteBuffer bb = ByteBuffer.allocate(KEY_LENGTH);

			// Key is zero-padded or truncated to KEY_LENGTH bytes
			if (key.length < KEY_LENGTH) {
				for (int i = 0; i < KEY_LENGTH; i++) {
					if (i >= key.length) {
						bb.put((byte) 0);
					} else {
						bb.put(key[i]);
					}
				}
			} else {
				for (int i = 0; i < KEY_LENGTH; i++) {
					bb.put(key[i]);
				}
			}

			// bb.array() returns the whole 16-byte backing array, whatever the buffer's position.
			SecretKeySpec keySpec = new SecretKeySpec(bb.array(), ALGORITHM);
			cipher.init(mode, keySpec);
			is = new BufferedInputStream(new FileInputStream(srcFile));
			os = new BufferedOutputStream(new FileOutputStream(dstFile));

			byte[] bytes = new byte[1024];
			int length = 0;

			while ((length = is.read(bytes)) != -1) {
				// update may return fewer bytes than it was given, holding back a partial block
				// until more input arrives or doFinal runs.
				os.write(cipher.update(bytes, 0, length));
			}

			// On encryption doFinal emits the last padded block; on decryption it checks and
			// strips the padding, so a wrong key or a cut file usually fails here.
			os.write(cipher.doFinal());
		} catch (Exception e) {
			e.printStackTrace();
			bSuccess = false;
		} finally {
			// The output is closed first so its buffered bytes are flushed to the file.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bSuccess;
	}
}
