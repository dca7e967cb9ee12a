/*
 * Displays a web page in a dialog and lets the page's scripts call back into the app. The
 * constructor registers a script bridge named "dialog" on the web view and wraps the view in a
 * layout. Each call to show builds a new Dialog, sizes it from dp dimensions and loads the URL.
 */
package zalraro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.views.CWebView;

public class CWebDialog extends CDialog {
	private CWebView mWebView;

	/**
	 * @interface Dimensions
	 */
	public interface Dimensions {
		/**
		 * Width then height in dp, matching how show reads index 0 and index 1.
		 */
		public static final float[] PORTRAIT = new float[] { 280, 420 };
		public static final float[] LANDSCAPE = new float[] { 460, 260 };
	}

	/**
	 * @ivar DefaultJavascriptInterface
	 */
	public class DefaultJavascriptInterface {
		/**
		 * 
		 * @param data
		 *            String
		 * @return String
		 */
		@JavascriptInterface
		public String call(String data) {
			// The script gets an empty string when no listener is set or when data is not valid
			// JSON.
			if (mListener != null) {
				try {
					CMap params = new CMap();
					params.put(PARAMS_DATA, new JSONObject(data));
					CResult result = mListener.onDialog(CWebDialog.this,
							ACITON_JAVASCRIPT_CALL, params);
					// The listener's CResult is serialized back to the calling script as JSON
					// text.
					return result.getJSONObject().toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return "";
		}
	}

	/**
	 * @define PARAMS_DATA
	 * @define ACITON_JAVASCRIPT_CALL
	 */
	public static final String PARAMS_DATA = "params_data";
	public static final int ACITON_JAVASCRIPT_CALL = 4;

	/**
	 * constructor
	 * 
	 * @param context
	 *            Context
	 */
	public CWebDialog(Context context) {
		super(context);
		// set the default webview
		mWebView = new CWebView(context);
		// The bridge is registered here, before show loads any page, so scripts on that page can
		// call it.
		mWebView.addJavascriptInterface(new DefaultJavascriptInterface(),
				"dialog");
		// set style
		setStyle();
	}

	/**
	 * method private void setStyle()
	 */
	private void setStyle() {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		// This padding is in raw pixels, not dp.
		ll.setPadding(5, 5, 5, 5);
		ll.addView(mWebView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mView = ll;
	}

	/**
	 * method public CWebView getWebView()
	 * 
	 * @return CWebView
	 */
	public CWebView getWebView() {
		return mWebView;
	}

	/**
	 * method public void show(String url, float[] dimensions, boolean
	 * cancelable)
	 * 
	 * @param url
	 *            String
	 * @param dimensions
	 *            float[]
	 * @param cancelable
	 *            boolean
	 */
	public void show(String url, float[] dimensions, boolean cancelable) {
		// Each dp value is scaled by screen density and rounded. For example, 280 dp at density
		// 1.5 gives 280*1.5+0.5 = 420.5, which truncates to 420 px.
		float density = mContext.getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) ((dimensions[0]) * density + 0.5f),
				(int) ((dimensions[1]) * density + 0.5f));
		mDialog = new Dialog(mContext);
		if (mTitle != null) {
			mDialog.setTitle(mTitle);
		} else {
			// Android requires window features to be requested before content is added, so this
			// step must stay ahead of addContentView.
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		mDialog.addContentView(mView, lp);
		mDialog.setCancelable(cancelable);
		mDialog.setOnCancelListener(mCancelListener);
		mDialog.show();
		mWebView.loadUrl(url);
	}
}
