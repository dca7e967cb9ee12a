/*
 * Hosts a web view in the widget, with toolbar buttons to close, enter an address, reload, go back
 * and forward, set a refresh timer and bookmark the page. Page events from the web view update the
 * status bar. A new-window request starts another browser widget, whose start params carry the
 * message that its onStart hands to its own web view. The refresh timer works through ACTION_TIMER
 * messages: it counts up to mRefreshTime seconds, moving the status bar's progress, and then
 * reloads mUri.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.view.View;

import com.zalraro.xboard.R;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CNumberPickerDialog;
import zalraro.dialogs.CPromptDialog;
import zalraro.views.CWebView;

public class XInternetBrowser extends XContainer implements CWebView.OnListener, View.OnClickListener {

	public static final String TAG = "internetbrowser";
	public static final String PARAMS_URI = "params_uri";
	
	public final int ID_QUIT_BUTTON = 8;
	public final int ID_SEARCH_BUTTON = 9;
	public final int ID_REFRESH_BUTTON = 10;
	public final int ID_GO_BACK_BUTTON = 11;
	public final int ID_GO_FORWARD_BUTTON = 12;
	public final int ID_TIMER_BUTTON = 13;
	public final int ID_BOOKMARK_BUTTON = 14;
	public final int ID_SEARCH_DIALOG = 15;
	public final int ID_TIMER_DIALOG = 16;

	private CWebView mWebView;
	/**
	 * Address last passed to load(), including its prefix; the timer reloads this address.
	 */
	private String mUri;
	/**
	 * Seconds between automatic reloads, set from the timer dialog.
	 */
	private int mRefreshTime;

	public XInternetBrowser(Context context) {
		super(context);
		setTag(TAG);
	}
	
	public void load(String uri)
	{
		if(!uri.startsWith("http")) { mUri = "http://"; } else { mUri = ""; }
		mUri += uri;		
		mWebView.loadUrl(mUri);
	}

	@Override
	public void onStart(CMap params) {
		mWebView = new CWebView(getContext());
		mWebView.setOnListener(this);
		getWorkArea().addView(mWebView, F, F);	
		
		getTool().left().addButton(ID_QUIT_BUTTON, new int[] { R.drawable.ic_light_navigation_cancel, R.drawable.ic_dark_navigation_cancel }, false);
		getTool().left().setOnClickListener(ID_QUIT_BUTTON, this);
		getTool().left().addButton(ID_SEARCH_BUTTON, new int[] { R.drawable.ic_light_action_search, R.drawable.ic_dark_action_search }, true);
		getTool().left().setOnClickListener(ID_SEARCH_BUTTON, this);
		getTool().left().addButton(ID_REFRESH_BUTTON, new int[] { R.drawable.ic_light_navigation_refresh, R.drawable.ic_dark_navigation_refresh }, true);
		getTool().left().setOnClickListener(ID_REFRESH_BUTTON, this);
		getTool().left().addButton(ID_GO_BACK_BUTTON, new int[] { R.drawable.ic_light_navigation_back, R.drawable.ic_dark_navigation_back }, true);
		getTool().left().setOnClickListener(ID_GO_BACK_BUTTON, this);
		getTool().left().addButton(ID_GO_FORWARD_BUTTON, new int[] { R.drawable.ic_light_navigation_forward, R.drawable.ic_dark_navigation_forward }, true);
		getTool().left().setOnClickListener(ID_GO_FORWARD_BUTTON, this);
		getTool().left().addButton(ID_TIMER_BUTTON, new int[] { R.drawable.ic_light_device_access_time, R.drawable.ic_dark_device_access_time }, true);
		getTool().left().setOnClickListener(ID_TIMER_BUTTON, this);
		getTool().left().addButton(ID_BOOKMARK_BUTTON, new int[] { R.drawable.ic_light_rating_important, R.drawable.ic_dark_rating_important }, true);
		getTool().left().setOnClickListener(ID_BOOKMARK_BUTTON, this);

		if(params != null && params.contain(PARAMS_URI)) {
			// A start uri is loaded before the transport message below is handed over.
			load(params.getString(PARAMS_URI));	
		}
		
		// Set when this widget is started for ACTION_CREATE_WINDOW in onWebView. The message is
		// handed to the new web view.
		if(params != null && params.contain(CWebView.PARAMS_RESULT_MESSAGE)) {
			CWebView.transport(mWebView, params.getMessage(CWebView.PARAMS_RESULT_MESSAGE));
		}
	}
	
	@Override
	public void onStop(CMap params) {
		// After this mWebView is null, so nothing that uses it may run once the widget has
		// stopped.
		mWebView.destroy();
		mWebView = null;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ID_QUIT_BUTTON) {
			getWidgetManager().stop(this);
		} else if(v.getId() == ID_SEARCH_BUTTON) {
			showCDialog(ID_SEARCH_DIALOG);
		} else if(v.getId() == ID_REFRESH_BUTTON) {
			mWebView.reload();
		} else if(v.getId() == ID_GO_BACK_BUTTON) {
			// These guards stop the buttons from acting when the history has no entry in that
			// direction.
			if(mWebView.canGoBack()) {
				mWebView.goBack();
			}
		} else if(v.getId() == ID_GO_FORWARD_BUTTON) {
			if(mWebView.canGoForward()) {
				mWebView.goForward();
			}
		} else if(v.getId() == ID_TIMER_BUTTON) {
			showCDialog(ID_TIMER_DIALOG);
		} else if(v.getId() == ID_BOOKMARK_BUTTON) {
			CMap options = new CMap();
			// Bookmarks the page the view shows now, which can differ from mUri after links have
			// been followed.
			options.put("title", mWebView.getTitle());
			options.put("uri", mWebView.getUrl());
			XBookmarks.showDialog(getContext(), options);
		}
	}

	@Override
	public CResult onWebView(CWebView webView, int action, CMap params) {
		// A page start shows the url being loaded and the load progress; a page finish shows the
		// title and hides the progress. Links load in this view, a new window opens another
		// browser widget with these params, and a window close closes this widget.
		if(action == CWebView.ACTION_PAGE_STARTED) {
			String url = params.getString(CWebView.PARAMS_URL);
			getStatus().left().setText(ID_TITLE_LABEL, url);
			getStatus().right().hide(ID_LOAD_PROGRESS, false);
		} else if(action == CWebView.ACTION_PAGE_FINISHED) {
			getStatus().left().setText(ID_TITLE_LABEL, mWebView.getTitle());
			getStatus().right().hide(ID_LOAD_PROGRESS, true);
		} else if(action == CWebView.ACTION_URL_LOADING) {
			webView.loadUrl(params.getString(CWebView.PARAMS_URL));
		} else if(action == CWebView.ACTION_CREATE_WINDOW) {
			mWidgetManager.start(new XInternetBrowser(getContext()), params);
		} else if(action == CWebView.ACTION_CLOSE_WINDOW) {
			mWidgetManager.stop(this);
		}	
		return new CResult(true);
	}

	public void showCDialog(int flag) {
		if(flag == ID_SEARCH_DIALOG) {
			CPromptDialog dlg = new CPromptDialog(getContext());
			dlg.setIcon(R.drawable.ic_light_action_search);
			dlg.setTitle("Search URL");
			// Prefilled with the current page's address so it can be edited.
			dlg.setText(mWebView.getUrl());
			dlg.setButtons(new String [] { "Search", "Cancel" });
			dlg.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if(action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
						load(params.getString(CPromptDialog.PARAMS_TEXT));
					}
					return new CResult(true);
				}
			});
			dlg.show();			
		} else if(flag == ID_TIMER_DIALOG) {
			CNumberPickerDialog dlg = new CNumberPickerDialog(getContext());
			dlg.setIcon(R.drawable.ic_light_device_access_data_usage);
			dlg.setTitle("Refresh Timer (minute)");
			// The picker allows 1 to 60 minutes and starts at 1.
			dlg.setMax(60);
			dlg.setMin(1);
			dlg.setValue(1);
			dlg.setButtons(new String [] { "Start", "Stop", "Cancel" });
			dlg.setOnListener(new CDialog.OnListener() {
				
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if(action == CDialog.ACTION_CLICK) {
						// Start begins the countdown and Stop ends it and hides the bar. Any other
						// button leaves the timer unchanged.
						if(dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
							// refresh time is kept in seconds
							mRefreshTime = params.getInt(CNumberPickerDialog.PARAMS_VALUE) * 60;
							// The bar's maximum equals the interval in seconds, for example 300
							// for 5 minutes, so the bar fills as the counter nears the reload
							// point.
							getStatus().setMax(mRefreshTime);
							// The bar starts empty each time a new interval is chosen.
							getStatus().setProgress(0);
							getStatus().showProgress(true);
							startTimer();
						} else if(dialog.equals(CDialog.BUTTON_NEUTRAL, params)) {
							getStatus().showProgress(false);
							stopTimer();
						}
					}
					return new CResult(true);
				}
			});
			dlg.show();
		}
	}

	@Override
	public void onMessage(XContainer origin, int action, CMap params) {
		// The counter is compared with mRefreshTime, so it must count in seconds too.
		if(action == ACTION_TIMER) {
			int counter = getTimer().getCounter();
			// Only equality triggers the reload. With mRefreshTime 300, counters 1 to 299 only
			// move the bar; at 300 the bar and counter go back to 0 and the page reloads.
			if(counter == mRefreshTime) {
				getStatus().setProgress(0);
				// Resetting the counter starts the next interval from zero.
				getTimer().setCounter(0);
				// Reloads the last address passed to load(). Links followed inside the page arrive
				// as ACTION_URL_LOADING and do not change mUri. mUri already starts with "http", so
				// no second prefix is added.
				load(mUri);
			} else {
				getStatus().setProgress(counter);
			}
		}
	}
}
