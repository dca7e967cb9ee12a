/*
 * A web view with JavaScript, zoom and multiple windows enabled. It forwards page start and
 * finish, URL loading, window creation and closing, and JavaScript alert, confirm and prompt to
 * one listener as action codes with a CMap of parameters. For the three JavaScript dialogs the
 * listener's boolean decides the outcome. True shows a built-in dialog that settles the pending
 * result. False leaves the result, reachable through getJsResult or getJsPromptResult, for the
 * listener to settle. Without a listener the built-in dialog shows at once.
 */
package zalraro.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.dialogs.CConfirmDialog;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CPromptDialog;

@SuppressLint("SetJavaScriptEnabled")
public class CWebView extends WebView {
	public static interface OnListener {
		CResult onWebView(CWebView view, int action, CMap param);
	}
	
	public static final int ACTION_PAGE_STARTED = 1;
	public static final int ACTION_PAGE_FINISHED = 2;
	public static final int ACTION_URL_LOADING = 3;
	public static final int ACTION_CREATE_WINDOW = 4;
	public static final int ACTION_CLOSE_WINDOW = 5;
	public static final int ACTION_JS_ALERT = 6;
	public static final int ACTION_JS_CONFIRM = 7;
	public static final int ACTION_JS_PROMPT = 8;
	public static final int ACTION_CUSTOM = 10;
	
	public static final String PARAMS_URL = "params_url";
	public static final String PARAMS_MESSAGE = "params_message";
	public static final String PARAMS_DEFAULT_VALUE = "params_default_value";
	public static final String PARAMS_RESULT_MESSAGE = "params_result_message";
	
	protected OnListener mListener;
	protected CMap mExtra;
	
	public CWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setSupportZoom(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// With multiple-window support on, window.open calls from pages reach onCreateWindow
		// instead of loading in this view.
		getSettings().setSupportMultipleWindows(true);
		
		setWebViewClient(new DefaultWebViewClient());
		setWebChromeClient(new DefaultWebChromeClient());
	}
	
	public void setOnListener(OnListener listener) { mListener = listener; }
	
	public CMap getExtra() { return mExtra; }
	
	/**
	 * Pending dialog results, stored before the listener runs. Each new dialog of the same kind
	 * replaces the one stored before it.
	 */
	private JsResult _jsresult;
	private JsPromptResult _jspromptresult;
	
	public JsResult getJsResult() { return _jsresult; }
	public JsPromptResult getJsPromptResult() { return _jspromptresult; }
	
	/**
	 * For example, runJavascript("f()") loads the URL javascript:f() in this view.
	 */
	public void runJavascript(String script) {
		loadUrl("javascript:"+script);
	}
	
	/**
	 * Hands rootWebView to the page's new-window request carried in resultMsg, then sends the
	 * message. resultMsg is the message that ACTION_CREATE_WINDOW passes as PARAMS_RESULT_MESSAGE.
	 */
	public static void transport(WebView rootWebView, Message resultMsg)
	{
		WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
		transport.setWebView(rootWebView);
		resultMsg.sendToTarget();
	}
	
	public class DefaultWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (mListener != null) {
				CMap params = new CMap();
				params.put(PARAMS_URL, url);
				mListener.onWebView(CWebView.this, ACTION_PAGE_STARTED, params);
			}
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			if (mListener != null) {
				CMap params = new CMap();
				params.put(PARAMS_URL, url);
				mListener.onWebView(CWebView.this, ACTION_PAGE_FINISHED, params);
			}
			super.onPageFinished(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With a listener its boolean is returned as is: true stops this view from loading the
			// URL, and false lets it load. Without a listener the platform default applies.
			boolean result;
			if (mListener != null) {
				CMap params = new CMap();
				params.put(PARAMS_URL, url);
				CResult r = mListener.onWebView(CWebView.this, ACTION_URL_LOADING, params);
				result = r.getBoolean();
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
	}
	
	public class DefaultWebChromeClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// A true result tells the platform that a new window is being supplied. That is
			// completed by passing the message to transport.
			boolean result;
			if (mListener != null) {
				CMap params = new CMap();
				params.put(PARAMS_RESULT_MESSAGE, resultMsg);
				CResult r = mListener.onWebView(CWebView.this, ACTION_CREATE_WINDOW, params);
				result = r.getBoolean();
			} else {
				result = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}
			return result;
		}
		
		@Override
		public void onCloseWindow(WebView window) {
			if (mListener != null) {
				mListener.onWebView(CWebView.this, ACTION_CLOSE_WINDOW, null);
			}
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			_jsresult = result;
			if (mListener != null) {
				CMap params = new CMap();
				params.put(PARAMS_URL, url);
				params.put(PARAMS_MESSAGE, message);
				CResult r = mListener.onWebView(CWebView.this, ACTION_JS_ALERT, params);
				// A false result returns true without showing a dialog, so the page waits until
				// the listener confirms the stored JsResult.
				if (!r.getBoolean()) return true;
			}
			
			CConfirmDialog dialog = new CConfirmDialog(getContext());
			dialog.setTitle(view.getTitle());
			dialog.setMessage(message);
			dialog.setButtons(new String[] { "Close" });
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap param) {
					// The alert is confirmed on every dialog callback, whatever the action.
					_jsresult.confirm();
					return new CResult(true);
				}
			});
			dialog.show();
			
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			_jsresult = result;
			if (mListener != null) {
				CMap params = new CMap();
				params.put(PARAMS_URL, url);
				params.put(PARAMS_MESSAGE, message);
				CResult r = mListener.onWebView(CWebView.this, ACTION_JS_CONFIRM, params);
				if (!r.getBoolean()) return true;
			}
			
			CConfirmDialog dialog = new CConfirmDialog(getContext());
			dialog.setTitle(view.getTitle());
			dialog.setMessage(message);
			dialog.setButtons(new String[] { "Yes", "No" });
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap param) {
					// Only a click judged positive by dialog.equals confirms; any other click or
					// dialog event cancels.
					if (action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, param)) {
						_jsresult.confirm();
					} else {
						_jsresult.cancel();
					}
					return new CResult(true);
				}
			});
			dialog.show();
			
			return true;
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			_jspromptresult = result;
			if (mListener != null) {
				CMap params = new CMap();
				params.put(PARAMS_URL, url);
				params.put(PARAMS_MESSAGE, message);
				params.put(PARAMS_DEFAULT_VALUE, defaultValue);
				CResult r = mListener.onWebView(CWebView.this, ACTION_JS_PROMPT, params);
				if (!r.getBoolean()) return true;
			}
			
			CPromptDialog dialog = new CPromptDialog(getContext());
			dialog.setTitle(view.getTitle());
			dialog.setMessage(message);
			dialog.setText(defaultValue);
			dialog.setButtons(new String[] { "OK", "Cancel" });
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap param) {
					if (action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, param)) {
						String result = param.getString(CPromptDialog.PARAMS_TEXT);
						// An empty entry confirms with no value; otherwise the typed text is
						// returned to the page. Anything but a positive click cancels.
						if (result.length() > 0) {
							_jspromptresult.confirm(result);
						} else {
							_jspromptresult.confirm();
						}
					} else {
						_jspromptresult.cancel();
					}
					return new CResult(true);
				}
			});
			dialog.show();
			
			return true;
		}
	}
}
