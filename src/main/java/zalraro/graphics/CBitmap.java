package zalraro.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CBitmap {

	/**
	 * method public static Bitmap rotate(Bitmap src, int degrees)
	 * 
	 * @param src
	 *            Bitmap
	 * @param degrees
	 *            int
	 * @return Bitmap
	 */
	public static Bitmap rotate(Bitmap src, int degrees) {
		Bitmap bitmap = src;
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != b2) {
					bitmap.recycle();
					bitmap = b2;
				}
			} catch (OutOfMemoryError ex) {
				// out of memory: return the original bitmap
			}
		}
		return bitmap;
	}

	/**
	 * method public static void setMetaData(String filename, String tag, String
	 * value)
	 * 
	 * @param filename
	 *            String
	 * @param tag
	 *            String
	 * @param value
	 *            String
	 */
	public static void setMetaData(String filename, String tag, String value) {
		try {
			ExifInterface ei = new ExifInterface(filename);
			ei.setAttribute(tag, value);
			ei.saveAttributes();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * method public static Bitmap getImageFromUrl(String url)
	 * 
	 * @param url
	 *            String
	 * @return Bitmap
	 */
	public static Bitmap getImageFromUrl(String url) {
		Bitmap bitmap = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.connect();
			BufferedInputStream bis = new BufferedInputStream(
					conn.getInputStream());
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * method public static String encodeBase64(Bitmap bitmap,
	 * CompressFormat format, boolean urled)
	 * 
	 * @param bitmap
	 *            Bitmap
	 * @param format
	 *            CompressFormat
	 * @param urled
	 *            boolean
	 * @return String
	 */
	public static String encodeBase64(Bitmap bitmap, CompressFormat format,
			boolean urled) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(format, 100, baos);
		String result = Base64
				.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
		if (urled) {
			if (format == CompressFormat.JPEG) {
				result = "data:image/jpeg;base64," + result;
			} else if (format == CompressFormat.PNG) {
				result = "data:image/png;base64," + result;
			}
		}
		return result;
	}

	/**
	 * method public static Bitmap decodeBase64(String base64Data, boolean
	 * parsed)
	 * 
	 * @param base64Data
	 *            String
	 * @param parsed
	 *            boolean
	 * @return Bitmap
	 */
	public static Bitmap decodeBase64(String base64Data, boolean parsed) {
		if (parsed) {
			// search comma(,) character
			int pos = base64Data.indexOf(",");
			// substring
			base64Data = base64Data.substring(pos);
		}
		// make image data
		byte[] image = Base64.decode(base64Data.getBytes(), Base64.NO_WRAP);
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		return bitmap;
	}

	/**
	 * method public static Drawable createFromPath(Context context, String
	 * path, int density)
	 * 
	 * @param context
	 *            Context
	 * @param path
	 *            String
	 * @param density
	 *            int
	 * @return Drawable
	 */
	public static Drawable createFromPath(Context context, String path,
			int density) {
		Drawable drawable = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDensity = density;
		InputStream is = null;
		try {
			is = context.openFileInput(path);
			drawable = Drawable.createFromResourceStream(context.getResources(), null,
					is, path, opts);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * method public static boolean write(String filename, Bitmap bitmap, int
	 * quality, CompressFormat format)
	 * 
	 * @param filename
	 *            String
	 * @param bitmap
	 *            Bitmap
	 * @param quality
	 *            int
	 * @param format
	 *            CompressFormat
	 * @return boolean
	 */
	public static boolean write(String filename, Bitmap bitmap, int quality,
			CompressFormat format) {
		boolean result = true;
		try {
			File f = new File(filename);
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			bitmap.compress(format, quality, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
