/*
 * Compresses and decompresses byte arrays in memory with zlib deflate and inflate, and sums the
 * entry sizes of a zip file on disk. Each codec call owns its Deflater or Inflater and ends it in
 * finally to free native memory; on failure the error is printed and null is returned. The size
 * methods return 0 when the file cannot be opened.
 */
package zalraro.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CZipUtils {
	/**
	 * Produces a zlib stream with header and checksum, which decode reads back; the input length
	 * is only the output buffer's starting capacity.
	 */
	public static byte[] encode(byte[] buf) {
		Deflater def = new Deflater();
		def.setLevel(Deflater.BEST_COMPRESSION);
		def.setInput(buf);
		def.finish();

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
			byte[] b = new byte[1024];
			// Each deflate call fills at most 1024 bytes, so the loop runs until all compressed
			// output is drained.
			while (!def.finished()) {
				int i = def.deflate(b);
				baos.write(b, 0, i);
			}
			baos.close();
			return baos.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			def.end();
		}

		return null;
	}

	public static byte[] decode(byte[] buf) {
		Inflater inf = new Inflater();
		inf.setInput(buf, 0, buf.length);

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
			byte[] b = new byte[1024];
			int i = -1;

			// Output larger than 1024 bytes is drained in 1024-byte pieces until the stream's end
			// is reached.
			while (!inf.finished()) {
				i = inf.inflate(b);
				// Cut data leaves an unfinished inflater waiting for input that never comes.
				if (i == 0 && !inf.finished() && (inf.needsInput() || inf.needsDictionary())) {
					// Caught below, so such input makes the method return null.
					throw new DataFormatException("incomplete data");
				}
				baos.write(b, 0, i);
			}
			baos.close();
			return baos.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (DataFormatException ex) {
			ex.printStackTrace();
		} finally {
			inf.end();
		}
		return null;
	}
	
	public static long getUncompressedSize(String path) {
		long size = 0;
		
		try {
			ZipFile zf = new ZipFile(path);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				// getSize is -1 for an entry whose size is unknown, which lowers the total by one.
				size += ze.getSize();
			}
			zf.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return size;
	}
	
	public static long getCompressedSize(String path) {
		long size = 0;
		
		try {
			ZipFile zf = new ZipFile(path);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				// Counts only the stored bytes of each entry; local headers and the central
				// directory are not included.
				size += ze.getCompressedSize();
			}
			zf.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		return size;
	}
}
