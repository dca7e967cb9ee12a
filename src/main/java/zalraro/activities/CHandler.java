/*
 * Passes an action number and a CMap from any thread to one listener on the main thread:
 * sendMessage packs them into a Message and handleMessage unpacks them for onHandler.
 */
package zalraro.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import zalraro.CMap;
import zalraro.CResult;

/**
 * Hands actions from any thread to its listener on the main thread.
 */
public class CHandler extends Handler {
	public interface OnListener {
		public CResult onHandler(CHandler handler, int action, CMap params);
	}

	private OnListener mListener;

	public CHandler(OnListener listener) {
		super(Looper.getMainLooper());
		mListener = listener;
	}

	public void sendMessage(int action, CMap params) {
		sendMessage(obtainMessage(action, params));
	}

	@Override
	public void handleMessage(Message msg) {
		if (mListener != null) {
			// The listener's CResult is ignored.
			mListener.onHandler(this, msg.what, (CMap) msg.obj);
		}
	}
}
