/*
 * Builds intents and fires them at once through the given context: launching app activities,
 * opening web, dial, call and map handlers from a URI string, and composing or sending SMS and
 * email. The URI-based and editor intents carry FLAG_N so they can be started from a context that
 * is not an activity.
 */
package zalraro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;

public class CIntentUtils {
	/**
	 * FLAG_N allows starting from a non-activity context; FLAG_CS reuses an existing instance of
	 * the target, dropping the activities above it.
	 */
	public static final int FLAG_N = Intent.FLAG_ACTIVITY_NEW_TASK;
	public static final int FLAG_CS = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

	public static void start(Context c, Class<?> name) {
		Intent i = new Intent(c, name);
		c.startActivity(i);
	}

	public static void start(Context c, Class<?> name, int flags) {
		Intent i = new Intent(c, name);
		i.setFlags(flags);
		c.startActivity(i);
	}

	public static void start(Context c, Class<?> name, Bundle extra) {
		Intent i = new Intent(c, name);
		i.putExtras(extra);
		c.startActivity(i);
	}

	public static void start(Context c, Class<?> name, int flags, Bundle extra) {
		Intent i = new Intent(c, name);
		i.setFlags(flags);
		i.putExtras(extra);
		c.startActivity(i);
	}

	/**
	 * Only the prefixes http:, tel:, call: and geo: are handled; any other string, including
	 * https:, starts nothing and raises no error.
	 */
	public static void start(Context c, String uri) {
		Intent i = null;
		if (uri.startsWith("http:")) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		} else if (uri.startsWith("tel:")) {
			// ACTION_DIAL only opens the dialer with the number filled in, while ACTION_CALL below
			// places the call and needs the CALL_PHONE permission.
			i = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
		} else if (uri.startsWith("call:")) {
			// A call intent takes the number under the tel: scheme.
			i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + uri.substring(5)));
		} else if (uri.startsWith("geo:")) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		}

		if (i != null) {
			i.setFlags(FLAG_N);
			c.startActivity(i);
		}
	}

	public static void openSMSEditor(Context c, String strTel, String strContent) {
		Uri uri = Uri.parse("smsto:" + strTel);
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		// Messaging apps read "sms_body" as the prefilled message text.
		i.putExtra("sms_body", strContent);
		i.setFlags(FLAG_N);
		c.startActivity(i);
	}

	/**
	 * Sends at once without user interaction and needs the SEND_SMS permission; the null intents
	 * mean no sent or delivery report.
	 */
	public static void sendSMS(String to, String from, String text) {
		SmsManager sm = SmsManager.getDefault();
		// The sender is the device's own number; the platform's default service centre is used.
		sm.sendTextMessage(to, null, text, null, null);
	}

	public static void openEmailEditor(Context c, String strEmail, String strContent) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setFlags(FLAG_N);
		// EXTRA_EMAIL takes an array of recipients, here just one; the text/plain type lets any
		// app accepting plain text handle it.
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { strEmail });
		i.putExtra(Intent.EXTRA_TEXT, strContent);
		i.setType("text/plain");
		c.startActivity(i);
	}
}
