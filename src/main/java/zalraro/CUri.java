/*
 * Joins scheme prefixes with paths and recovers the path part of a URI string.
 */
package zalraro;

import android.net.Uri;

public class CUri {
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	public static final String FILE = "file://";
	public static final String RESOURCE = "file://android_resource/";
	public static final String FILE_ASSET = "file:///android_asset/";
	public static final String CONTENT = "content://";

	public static String create(String scheme, String path) {
		return(scheme + path);
	}

	public static String getPath(String uri) {
		String str;

		if (uri.startsWith(RESOURCE)) {
			str = uri.replace(RESOURCE, "");
		} else if (uri.startsWith(FILE_ASSET)) {
			str = uri.replace(FILE_ASSET, "");
		} else {
			Uri u = Uri.parse(uri);
			str = u.getPath();
		}

		return(str);
	}
}
