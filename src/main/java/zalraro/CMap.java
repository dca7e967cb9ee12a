/*
 * Wraps a string-keyed HashMap used as a loosely typed parameter bag. Typed getters cast the
 * stored value, and conversions go to and from Bundle and out to ContentValues. Values keep
 * whatever type was put, so a getter succeeds only when the key holds that exact type.
 */
package zalraro;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import zalraro.graphics.CFrame;
import zalraro.sensors.CGeoPoint;

public class CMap {
	protected HashMap<String, Object> mMap = new HashMap<String, Object>();

	private int mId;

	public CMap() {
	}

	public CMap(String key, Object obj) {
		mMap.put(key, obj);
	}

	/**
	 * objs must be at least as long as keys, and any extra objs are ignored.
	 */
	public CMap(String[] keys, Object[] objs) {
		int i;

		for (i = 0; i < keys.length; i++) {
			mMap.put(keys[i], objs[i]);
		}
	}

	/**
	 * Copies entries only, so both maps share the same value objects, and the id is not copied.
	 */
	public CMap(CMap map) {
		mMap.putAll(map.get());
	}

	public CMap(Bundle bundle) {
		putAll(bundle);
	}

	public int getId() {
		return(mId);
	}

	public void setId(int id) {
		mId = id;
	}

	public boolean contain(String key) {
		return(mMap.containsKey(key));
	}

	public int size() {
		return(mMap.size());
	}

	public void clear() {
		mMap.clear();
	}

	/**
	 * Returns the backing map itself, so changes made through it alter this CMap.
	 */
	public HashMap<String, Object> get() {
		return(mMap);
	}

	public Object get(String key) {
		return(mMap.get(key));
	}

	/**
	 * A missing key yields null, which throws on unboxing in the boolean, int and long getters,
	 * and a value of another type throws ClassCastException.
	 */
	public boolean getBoolean(String key) {
		return((Boolean) mMap.get(key));
	}

	public int getInt(String key) {
		return((Integer) mMap.get(key));
	}

	public long getLong(String key) {
		return((Long) mMap.get(key));
	}

	public String getString(String key) {
		return((String) mMap.get(key));
	}

	public View getView(String key) {
		return((View) mMap.get(key));
	}

	public JSONObject getJSONObject(String key) {
		return((JSONObject) mMap.get(key));
	}

	public Message getMessage(String key) {
		return((Message) mMap.get(key));
	}

	public CFrame getFrame(String key) {
		return((CFrame) mMap.get(key));
	}

	public CGeoPoint getGeoPoint(String key) {
		return((CGeoPoint) mMap.get(key));
	}

	public void put(String key, Object value) {
		mMap.put(key, value);
	}

	public void putAll(CMap map) {
		mMap.putAll(map.get());
	}

	public void putAll(Map<? extends String, ? extends Object> map) {
		mMap.putAll(map);
	}

	public void putAll(Bundle bundle) {
		Iterator<String> it;
		String key;
		Object value;

		it = bundle.keySet().iterator();

		while (it.hasNext()) {
			key = it.next();
			value = bundle.get(key);

			mMap.put(key, value);
		}
	}

	/**
	 * Only Boolean, Integer and String values are copied, so other types such as Long, and null
	 * values, are left out of the Bundle.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		Iterator<String> it = mMap.keySet().iterator();
		String k;
		Object obj;

		while (it.hasNext()) {
			k = it.next();
			obj = mMap.get(k);

			if (obj instanceof Boolean) {
				bundle.putBoolean(k, (Boolean) obj);
			} else if (obj instanceof Integer) {
				bundle.putInt(k, (Integer) obj);
			} else if (obj instanceof String) {
				bundle.putString(k, (String) obj);
			}
		}

		return(bundle);
	}

	/**
	 * A null value becomes an SQL NULL, Integer, Float, String and byte[] are copied, and other
	 * types such as Long or Boolean are skipped.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		Iterator<String> it = mMap.keySet().iterator();
		String k;
		Object v;

		while (it.hasNext()) {
			k = it.next();
			v = mMap.get(k);

			if (v == null) {
				cv.putNull(k);
			} else if (v instanceof Integer) {
				cv.put(k, (Integer) v);
			} else if (v instanceof Float) {
				cv.put(k, (Float) v);
			} else if (v instanceof String) {
				cv.put(k, (String) v);
			} else if (v instanceof byte[]) {
				cv.put(k, (byte[]) v);
			}
		}

		return(cv);
	}
}
