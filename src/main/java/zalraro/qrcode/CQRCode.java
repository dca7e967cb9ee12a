/*
 * Encodes text into a QR code Bitmap and decodes a QR code from a Bitmap or a pixel array.
 * Encoding builds a ByteMatrix, renders it to a BitMatrix at the given size and margin, then
 * converts that to a Bitmap. Decoding turns pixels into luminance, binarizes them and passes them
 * to the QR reader. Any failure is printed and returned as null.
 */
package zalraro.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;

public class CQRCode {

	public static Bitmap createBitmap(String data, int size, int margin) {
		// Uses medium error correction by default.
		return createBitmap(data, size, margin, ErrorCorrectionLevel.M);
	}

	public static Bitmap createBitmap(String data, int size, int margin, ErrorCorrectionLevel level) {
		Bitmap result = null;

		try {
			QRCodeWriter writer = new QRCodeWriter();
			// Re-reading the UTF-8 bytes as ISO-8859-1 maps each byte to one char, so the encoder
			// receives the raw UTF-8 bytes unchanged.
			ByteMatrix bym = writer.encodeByteMatrix(new String(data.getBytes("UTF-8"), "ISO-8859-1"), level);
			BitMatrix bim = QRCodeWriter.renderResult(bym, size, margin);

			result = bim.toBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public static String decodeBitmap(Bitmap bm) {
		RGBLuminanceSource ls = new RGBLuminanceSource(bm);
		BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(ls));
		
		try {
			QRCodeReader reader = new QRCodeReader();
			Result r = reader.decode(bb);
			
			if(r.getText()!=null) {
				return r.getText();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String decodeBitmap(int[] pixels, int width, int height) {
		RGBLuminanceSource ls = new RGBLuminanceSource(pixels, width, height);
		BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(ls));
		
		try {
			QRCodeReader reader = new QRCodeReader();
			Result r = reader.decode(bb);
			
			if(r.getText()!=null) {
				return r.getText();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
