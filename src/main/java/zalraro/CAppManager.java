/*
 * Holds an application's context together with its settings store and database, both keyed by
 * package name. It also supplies static helpers for clipboard copy and paste and for debug logging
 * under one tag. Settings are opened in the constructor, while the database is only constructed
 * here.
 */
package zalraro;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import zalraro.databases.CSQLite;
import zalraro.databases.CSharedPreferences;
import zalraro.dialogs.CDialog;

public class CAppManager {
	public static final boolean DEBUG_ENABLED = true;

	protected Context mContext;

	private CSharedPreferences mSettings;
	private CSQLite mDatabase;

	public CAppManager(Context context, String packageName) {
		mContext = context;

		mSettings = new CSharedPreferences(mContext, packageName);
		mSettings.open();

		mDatabase = new CSQLite(mContext, packageName);
	}

	public Context getContext() {
		return(mContext);
	}

	/**
	 * Replacing the context does not rebuild settings or database, which keep the context given at
	 * construction.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	public CSharedPreferences getSettings() {
		return(mSettings);
	}

	public CSQLite getDatabase() {
		return(mDatabase);
	}

	/**
	 * Reads versionName from the platform's package info for the context's own package, and if the
	 * lookup fails the result stays "0".
	 */
	public String getCodeVersion() {
		PackageInfo pi;
		String ver = "0";

		try {
			pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			ver = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return(ver);
	}

	public int getPlatformVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void copy(Context context, String str) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(str);
		// Shows a short toast confirming the copy once the text is set.
		CDialog.shortToast(context, "Copied text to clipboard.");
	}

	public static String paste(Context context, String str) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty clipboard holds no text, which pastes as "".
		CharSequence text = cm.getText();
		return text == null ? "" : text.toString();
	}

	/**
	 * All output goes to tag "zalraro" at debug level, and a null message is logged as the text
	 * "null".
	 */
	public static void log(String msg) {
		if (msg != null) {
			Log.d("zalraro", msg);
		} else {
			Log.d("zalraro", "null");
		}
	}

	public static void log(String tag, String str) {
		String msg = "[" + tag + "] " + str;
		log(msg);
	}

	public static void log(String tag, int i) {
		String str = "[" + tag + "] " + String.valueOf(i);
		log(str);
	}

	public static void log(String tag, long i) {
		String str = "[" + tag + "] " + String.valueOf(i);
		log(str);
	}

	/**
	 * Logs each element on its own line, labelled with its index, so tag "k" with {"a","b"} gives
	 * "[k(0)] a" and "[k(1)] b".
	 */
	public static void log(String tag, String[] strings) {
		String str;
		for (int i = 0; i < strings.length; i++) {
			str = tag + "(" + String.valueOf(i) + ")";
			log(str, strings[i]);
		}
	}
}
