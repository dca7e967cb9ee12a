/*
 * Wraps one named, app-private SharedPreferences file: open() fetches it into mPreferences, which
 * every other method reads, so open() must come first.
 */
package zalraro.databases;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named SharedPreferences; call open() before the other members. Writes are stored at once.
 */
public class CSharedPreferences {
	private Context mContext;
	private String mName;
	private SharedPreferences mPreferences;

	public CSharedPreferences(Context context, String name) {
		mContext = context;
		mName = name;
	}

	public void open() {
		mPreferences = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}

	public boolean contain(String key) {
		return mPreferences.contains(key);
	}

	public void putInt(String key, int value) {
		// commit() writes synchronously, so the value is stored when this returns.
		mPreferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key) {
		// A missing key reads as 0.
		return mPreferences.getInt(key, 0);
	}
}
