/*
 * Carries one untyped return value from a listener, and each getter casts it, so callers must ask
 * for the stored type; a null value fails getBoolean and getInt.
 */
package zalraro;

import android.view.View;

import org.json.JSONObject;

public class CResult {
	private Object mValue;

	public CResult(Object value) {
		mValue = value;
	}

	public Object get() {
		return(mValue);
	}

	public boolean getBoolean() {
		return((Boolean) mValue);
	}

	public int getInt() {
		return((Integer) mValue);
	}

	public String getString() {
		return((String) mValue);
	}

	public JSONObject getJSONObject() {
		return((JSONObject) mValue);
	}

	public CMap getMap() {
		return((CMap) mValue);
	}

	public View getView() {
		return((View) mValue);
	}
}
