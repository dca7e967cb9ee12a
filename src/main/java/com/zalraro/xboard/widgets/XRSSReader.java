/*
 * Lists the items of an RSS feed and can reload it on a timer. The address comes from PARAMS_URI
 * at start or from the address prompt, and load() clears the list and starts the CRSSReader.
 * Reader results return through sendMessage to onMessage, which fills the list and shows the feed
 * title and load time in the status bar. Each row shows the item's trimmed title, plus an icon
 * when the item has a link; tapping such a row opens the link in XInternetBrowser. The timer
 * dialog sets mRefreshTime, and onMessage compares the container timer's counter against it to
 * decide when to reload.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalraro.xboard.R;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CNumberPickerDialog;
import zalraro.dialogs.CPromptDialog;
import zalraro.systems.CDate;
import zalraro.views.CListView;
import zalraro.xml.CRSSReader;
import zalraro.xml.CXMLParser;

public class XRSSReader extends XContainer implements CRSSReader.OnListener, CListView.OnListener, View.OnClickListener {

	/**
	 * Message codes that onRSSReader sends to this widget and onMessage handles.
	 */
	public static final int ACTION_ERROR = 2;
	public static final int ACTION_LOADED = 1;

	public static final String PARAMS_URI = "params_uri";

	/**
	 * Toolbar button ids, matched in onClick.
	 */
	public final int ID_QUIT_BUTTON = 8;
	public final int ID_SEARCH_BUTTON = 9;
	public final int ID_REFRESH_BUTTON = 10;
	public final int ID_TIMER_BUTTON = 11;

	/**
	 * Flags for showCDialog, chosen by onClick from the search and timer buttons.
	 */
	public final int ID_SEARCH_DIALOG = 12;
	public final int ID_TIMER_DIALOG = 13;

	private CRSSReader mRSSReader;
	private CListView mListView;

	/**
	 * Feed address; it is null until PARAMS_URI or the prompt supplies one, and the prompt is
	 * prefilled with it.
	 */
	private String mUrl;

	public static final String TAG = "rssreader";

	public XRSSReader(Context context) {
		super(context);
		setTag(TAG);
	}

	/**
	 * Reload period in seconds, set from the picker's minutes times 60; it stays 0 until Start is
	 * pressed.
	 */
	private int mRefreshTime = 0; // seconds

	/**
	 * Clears the list before fetching so a reload replaces the rows instead of adding to them.
	 * While loading, the load progress is shown and the time hidden; ACTION_LOADED swaps them
	 * back.
	 */
	public void load() {
		mListView.clear();
		mRSSReader.setData(mUrl);
		mRSSReader.start(false);
		getStatus().left().setText(ID_TITLE_LABEL, "Loading ...");
		getStatus().right().hide(ID_STATE_LABEL, true);
		getStatus().right().hide(ID_LOAD_PROGRESS, false);
	}

	/**
	 * Shows the address prompt or the timer picker; any other flag does nothing.
	 */
	public void showCDialog(int flag) {

		if (flag == ID_SEARCH_DIALOG) {
			CPromptDialog dialog = new CPromptDialog(getContext());
			dialog.setTitle("RSS Address");
			dialog.setText(mUrl);
			dialog.setButtons(new String[] { "OK", "Cancel" });
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if (action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
						// The entered address replaces mUrl and is loaded at once.
						mUrl = params.getString(CPromptDialog.PARAMS_TEXT);
						load();
					}
					return new CResult(true);
				}
			});
			dialog.show();

		} else if (flag == ID_TIMER_DIALOG) {
			CNumberPickerDialog dialog = new CNumberPickerDialog(getContext());
			dialog.setTitle("Refresh Timer (minute)");
			// The picker is limited to 1 to 60 minutes and starts at 1.
			dialog.setMax(60);
			dialog.setMin(1);
			dialog.setValue(1);
			dialog.setButtons(new String[] { "Start", "Stop", "Cancel" });
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if (action == CDialog.ACTION_CLICK) {
						if (dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
							// A 5-minute choice gives 300 seconds, which becomes both the progress
							// maximum and the counter target checked in onMessage.
							mRefreshTime = params.getInt(CNumberPickerDialog.PARAMS_VALUE) * 60;
							getStatus().setMax(mRefreshTime);
							getStatus().setProgress(0);
							getStatus().showProgress(true);
							startTimer();
						} else if (dialog.equals(CDialog.BUTTON_NEUTRAL, params)) {
							getStatus().showProgress(false);
							stopTimer();
						}
					}
					return new CResult(true);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Creates the reader and list and adds the toolbar; the feed loads immediately only when
	 * PARAMS_URI is given, otherwise the list stays empty until an address is entered.
	 */
	@Override
	public void onStart(CMap params) {
		setTitle("RSS Reader");

		mRSSReader = new CRSSReader();
		mRSSReader.setOnListener(this);
		mListView = new CListView(getContext());
		mListView.setRowStyle(CListView.RowStyle.CUSTOM);
		mListView.setDividerColor(Color.rgb(220, 221, 223));
		mListView.setOnListener(this);
		getWorkArea().setBackgroundColor(Color.WHITE);
		getWorkArea().addView(mListView, F, F);
		getTool().left().addButton(ID_QUIT_BUTTON, new int[] { R.drawable.ic_light_navigation_cancel, R.drawable.ic_dark_navigation_cancel }, false);
		getTool().left().setOnClickListener(ID_QUIT_BUTTON, this);
		getTool().left().addButton(ID_SEARCH_BUTTON, new int[] { R.drawable.ic_light_action_search, R.drawable.ic_dark_action_search }, true);
		getTool().left().setOnClickListener(ID_SEARCH_BUTTON, this);
		getTool().left().addButton(ID_REFRESH_BUTTON, new int[] { R.drawable.ic_light_navigation_refresh, R.drawable.ic_dark_navigation_refresh }, true);
		getTool().left().setOnClickListener(ID_REFRESH_BUTTON, this);
		getTool().left().addButton(ID_TIMER_BUTTON, new int[] { R.drawable.ic_light_device_access_time, R.drawable.ic_dark_device_access_time }, true);
		getTool().left().setOnClickListener(ID_TIMER_BUTTON, this);

		if (params != null && params.contain(PARAMS_URI)) {
			mUrl = params.getString(PARAMS_URI);
			load();
		}
	}

	@Override
	public void onStop(CMap params) {
		// Stops the timer so no timed reload runs after the widget has stopped.
		stopTimer();
	}

	@Override
	public CResult onRSSReader(CRSSReader rssReader, int action, CMap params) {
		if (action == CRSSReader.ACTION_SUCCESS) {
			// Runs on the parser's thread, so the rows are added, the list redrawn and the status
			// updated only when ACTION_LOADED reaches onMessage on the main thread.
			sendMessage(ACTION_LOADED);

		} else if (action == CRSSReader.ACTION_ERROR) {
			// Errors are also passed to onMessage, where they are handled on the main thread.
			sendMessage(ACTION_ERROR);
		}
		return null;
	}

	@Override
	public CResult onListView(CListView v, int action, CMap params) {
		if (action == CListView.ACTION_GET_ROW_VIEW) {
			int position = params.getInt(CListView.PARAMS_POSITION);
			CMap item = v.getItemAtIndex(position);

			LinearLayout ll = new LinearLayout(this.getContext());
			ll.setPadding(5, 5, 5, 5);
			ll.setMinimumHeight(64);
			if (item.contain(CRSSReader.V2.LINK)) {
				ImageView iv = new ImageView(getContext());
				iv.setPadding(0, 0, 5, 0);
				iv.setImageResource(R.drawable.ic_dark_content_new_attachment);
				ll.addView(iv, new LinearLayout.LayoutParams(W, F));
			}
			TextView tv = new TextView(this.getContext());
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(14);
			String text = "";
			if (item.contain(CRSSReader.V2.TITLE)) {
				text = CXMLParser.trim(item.getString(CRSSReader.V2.TITLE));
			}
			tv.setText(text);
			ll.addView(tv, new LinearLayout.LayoutParams(F, F));

			v.getRowView().out().addViewFF(ll);

		} else if (action == CListView.ACTION_CLICK) {
			int position = params.getInt(CListView.PARAMS_POSITION);
			CMap m = v.getItemAtIndex(position);
			if (m.contain(CRSSReader.V2.LINK)) {
				CMap p = new CMap();
				// The link is passed under XInternetBrowser's own PARAMS_URI key.
				p.put(XInternetBrowser.PARAMS_URI, m.getString(CRSSReader.V2.LINK));
				getWidgetManager().start(new XInternetBrowser(getContext()), p);
			}
		}
		return new CResult(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == ID_QUIT_BUTTON) {
			getWidgetManager().stop(this);

		} else if (id == ID_SEARCH_BUTTON) {
			showCDialog(ID_SEARCH_DIALOG);

		} else if (id == ID_REFRESH_BUTTON) {
			load();

		} else if (id == ID_TIMER_BUTTON) {
			showCDialog(ID_TIMER_DIALOG);
		}
	}

	@Override
	public void onMessage(XContainer from, int action, CMap params) {
		if (action == ACTION_LOADED) {
			mListView.addAllItem(mRSSReader.getItems(2));
			mListView.invalidateViews();
			getStatus().left().setText(ID_TITLE_LABEL, mRSSReader.getTitle());
			// Reverses the swap made in load(): the progress indicator is hidden and the state
			// label returns with the load time in parentheses.
			getStatus().right().hide(ID_LOAD_PROGRESS, true);
			getStatus().right().hide(ID_STATE_LABEL, false);
			getStatus().right().setText(ID_STATE_LABEL, "(" + CDate.getCurrentTime(CDate.Format.CLOCK) + ")");

		} else if (action == ACTION_TIMER) {
			// The counter is compared with mRefreshTime for equality. With 300 seconds, each lower
			// counter value moves the progress bar; at 300 both the counter and the bar reset to 0
			// and the feed reloads.
			int counter = getTimer().getCounter();
			if (counter == mRefreshTime) {
				getStatus().setProgress(0);
				getTimer().setCounter(0);
				load();
			} else {
				getStatus().setProgress(counter);
			}

		} else if (action == ACTION_ERROR) {
			CDialog.shortToast(getContext(), "RSS read error.");
			// After the toast, a read error closes the widget.
			mWidgetManager.stop(this);
		}
	}

}
