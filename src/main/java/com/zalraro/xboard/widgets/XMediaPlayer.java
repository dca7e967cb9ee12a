/*
 * Plays a video in a full-size view with a caption line along the bottom edge, and can start with
 * a file given in the launch params. The video view's prepared and caption-timer callbacks update
 * the title, the position/duration label and the caption text. The open and charset buttons show
 * dialogs that prepare another file or change the caption charset. The bookmark button passes the
 * current file to the bookmark dialog. Quit stops the widget, and onStop releases the video view
 * and clears the field so a pending delayed prepare is skipped.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;

import com.zalraro.xboard.R;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CFileDialog;
import zalraro.dialogs.CSingleChoiceDialog;
import zalraro.systems.CFile;
import zalraro.views.CTextView;
import zalraro.views.CVideoView;

public class XMediaPlayer extends XContainer implements CVideoView.OnListener, View.OnClickListener {
	public static final String TAG = "mediaplayer";
	public static final String PARAMS_URI = "params_uri";
	
	/**
	 * Toolbar button ids, matched in onClick and showCDialog.
	 */
	public final int ID_QUIT_BUTTON = 8;
	public final int ID_OPEN_BUTTON = 9;
	public final int ID_CHARSET_BUTTON = 10;
	public final int ID_BOOKMARK_BUTTON = 11;
	
	private CVideoView mVideoView;
	private CTextView mCaptionView;
	/**
	 * Holds only the launch URI; files chosen in the open dialog are not stored here.
	 */
	private String mUri;
	
	public XMediaPlayer(Context context) {
		super(context);
		
		setTag(TAG);
	}

	@Override
	public void onStart(CMap params) {
		getStatus().left().setText(ID_TITLE_LABEL, "Media Player");
		// The state label on the right is the position/duration text that onVideoView fills in.
		getStatus().right().hide(ID_STATE_LABEL, false);
		getInActiveOverlay().setBackgroundColor(Color.TRANSPARENT);
		
		mVideoView = new CVideoView(getContext());
		mVideoView.setLooping(false);
		mVideoView.setOnListener(this);
		getWorkArea().addView(mVideoView, F, F);
		
		mCaptionView = new CTextView(getContext());
		mCaptionView.setTextSizeWithDisplay(18.0f);
		mCaptionView.setTextColor(Color.WHITE);
		mCaptionView.setGravity(Gravity.CENTER);
		mCaptionView.setPadding(0, 0, 0, 8);
		getWorkArea().addViewAtBottom(mCaptionView, F, W);
		
		// Each button gets a pair of light and dark icon resources.
		getTool().left().addButton(ID_QUIT_BUTTON, new int[] { R.drawable.ic_light_navigation_cancel, R.drawable.ic_dark_navigation_cancel }, false);
		getTool().left().setOnClickListener(ID_QUIT_BUTTON, this);
		getTool().left().addButton(ID_OPEN_BUTTON, new int[] { R.drawable.ic_light_action_search, R.drawable.ic_dark_action_search }, true);
		getTool().left().setOnClickListener(ID_OPEN_BUTTON, this);
		getTool().left().addButton(ID_CHARSET_BUTTON, new int[] { R.drawable.ic_light_device_access_brightness_auto, R.drawable.ic_dark_device_access_brightness_auto }, true);
		getTool().left().setOnClickListener(ID_CHARSET_BUTTON, this);
		getTool().left().addButton(ID_BOOKMARK_BUTTON, new int[] { R.drawable.ic_light_rating_important, R.drawable.ic_dark_rating_important }, true);
		getTool().left().setOnClickListener(ID_BOOKMARK_BUTTON, this);
		
		if (params != null && params.contain(PARAMS_URI)) {
			mUri = params.getString(PARAMS_URI);
			// Preparation runs 500 ms later on the view's queue, after onStart has returned, unless
			// the widget was stopped by then. A failure only shows a toast.
			mVideoView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mVideoView == null) {
						return;
					}
					boolean res = mVideoView.prepare(mUri);
					if (!res) {
						CDialog.shortToast(getContext(), "Invalid file format error.");
					}
				}
			}, 500);
		}
	}

	/**
	 * Only the open and charset ids produce a dialog; any other id does nothing.
	 */
	public void showCDialog(final int id) {
		if (id == ID_OPEN_BUTTON) {
			CFileDialog dialog = new CFileDialog(getContext());
			dialog.setIcon(R.drawable.ic_light_action_search);
			dialog.setTitle("Open");
			// Browsing starts at external storage. Picking a file prepares it, and playback then
			// begins from the ACTION_PREPARED callback.
			dialog.setPath(CFile.getExternalStoragePath());
			dialog.setButtons(new String[] { "Cancel" } );
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if (action == CFileDialog.ACTION_SELECTED_ITEM) {
						String path = params.getString(CFileDialog.PARAMS_PATH);
						boolean res = mVideoView.prepare(path);
						if (!res) {
							CDialog.shortToast(getContext(), "Invalid file format error.");
						}
					}
					return new CResult(true);
				}
			});
			dialog.show();
		} else if (id == ID_CHARSET_BUTTON) {
			CSingleChoiceDialog dialog = new CSingleChoiceDialog(getContext());
			dialog.setTitle("Caption charset");
			// Positions follow the item order, 0 for UTF-8 and 1 for EUC-KR; other dialog actions
			// leave the charset unchanged.
			dialog.setItems(new String[] { "UTF-8", "EUC-KR"} );
			dialog.setButtons(new String[] { "Save", "Cancel" });
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if (action == CDialog.ACTION_CLICK) {
						int position = params.getInt(CDialog.PARAMS_POSITION);
						if (position == 0) {
							mVideoView.setCharset("UTF-8");
						} else if (position == 1) {
							mVideoView.setCharset("EUC-KR");
						}
					}
					
					return new CResult(true);
				}
			});
			dialog.show();
		}
	}
	
	@Override
	public void onStop(CMap params) {
		// The null check makes a second stop harmless, and the cleared field tells the delayed
		// prepare in onStart to skip.
		if (mVideoView != null) {
			mVideoView.release();
			mVideoView = null;
		}
	}
	
	@Override
	public CResult onVideoView(CVideoView view, int action, CMap params) {
		// Once prepared, the old caption is cleared and the title notes whether captions exist.
		// Time is shown, the controller enabled and playback started.
		if (action == CVideoView.ACTION_PREPARED) {
			mCaptionView.setText("");
			String title = "Media Player";
			if (view.isCaption()) {
				title += " (Caption)";
			}
			getStatus().left().setText(ID_TITLE_LABEL, title);
			// The label is the position string, " / ", the duration string and a trailing space,
			// the same format the caption timer refreshes.
			getStatus().right().setText(ID_STATE_LABEL, view.getCurrentPositionString() + " / " + view.getDurationString() + " ");
			view.setMediaControllerEnabled(true);
			view.start();
		} else if (action == CVideoView.ACTION_CAPTION_TIMER) {
			getStatus().right().setText(ID_STATE_LABEL, view.getCurrentPositionString() + " / " + view.getDurationString() + " ");
			String caption = params.getString(CVideoView.PARAMS_CAPTION_TEXT);
			// Captions are parsed as HTML so markup in subtitle files renders as styled text.
			mCaptionView.setText(Html.fromHtml(caption));
		}
		
		return new CResult(true);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == ID_QUIT_BUTTON) {
			getWidgetManager().stop(this);
		} else if (id == ID_OPEN_BUTTON || id == ID_CHARSET_BUTTON) {
			showCDialog(id);
		} else if (id == ID_BOOKMARK_BUTTON) {
			CMap m = new CMap();
			// An existing file supplies its name and path; otherwise both fields are empty strings
			// and the bookmark dialog opens blank.
			String path = mVideoView.getPath();
			if (path != null && CFile.isExist(path)) {
				m.put("title", CFile.getName(path));
				m.put("uri", path);
			} else {
				m.put("title", "");
				m.put("uri", "");
			}
			XBookmarks.showDialog(getContext(), m);
		}
	}
}
