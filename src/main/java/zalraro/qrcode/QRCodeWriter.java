package zalraro.qrcode;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

/**
 * Encodes text into QR modules with ZXing's encoder and renders them at a pixel size.
 */
public class QRCodeWriter {
	public ByteMatrix encodeByteMatrix(String contents, ErrorCorrectionLevel level) throws WriterException {
		try {
			return Encoder.encode(contents, level).getMatrix();
		} catch (com.google.zxing.WriterException e) {
			throw new WriterException(e.getMessage());
		}
	}

	/**
	 * Scales the modules by the largest whole factor that fits size, centred, with a quiet zone of
	 * margin modules on each side; the result is never smaller than the code with its quiet zone.
	 */
	public static BitMatrix renderResult(ByteMatrix input, int size, int margin) {
		int inputSize = input.getWidth();
		int outputSize = Math.max(size, inputSize + margin * 2);
		int multiple = outputSize / (inputSize + margin * 2);
		int padding = (outputSize - inputSize * multiple) / 2;

		com.google.zxing.common.BitMatrix output = new com.google.zxing.common.BitMatrix(outputSize, outputSize);
		for (int y = 0; y < inputSize; y++) {
			for (int x = 0; x < inputSize; x++) {
				if (input.get(x, y) == 1) {
					output.setRegion(padding + x * multiple, padding + y * multiple, multiple, multiple);
				}
			}
		}
		return new BitMatrix(output);
	}
}
