/*
 * Runs the app's single full-screen screen. A banner ad sits above the widget manager's content,
 * and both sit inside the drawer's main area. Drawer clicks start widgets through
 * WidgetManager.start, send on/off toggles to the live desktop with sendMessage, broadcast the
 * screen rotation, rearrange the widgets, or open the background pattern dialog, whose choice is
 * applied and then saved through AppManager. Handler messages either open the drawer or are routed
 * to the widget named by the params id. The menu key drives the drawer, and the back key asks
 * before quitting.
 */
package com.zalraro.xboard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalraro.xboard.widgets.XBookmarks;
import com.zalraro.xboard.widgets.XFileExplorer;
import com.zalraro.xboard.widgets.XGoogleMap;
import com.zalraro.xboard.widgets.XImageViewer;
import com.zalraro.xboard.widgets.XInternetBrowser;
import com.zalraro.xboard.widgets.XLiveDesktop;
import com.zalraro.xboard.widgets.XMediaPlayer;
import com.zalraro.xboard.widgets.XMemo;
import com.zalraro.xboard.widgets.XRSSReader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.activities.CFragmentActivity;
import zalraro.activities.CHandler;
import zalraro.dialogs.CConfirmDialog;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CListDialog;
import zalraro.utils.CDisplayUtils;
import zalraro.views.CLinearLayout;
import zalraro.views.CListView;

public class MainActivity extends CFragmentActivity implements DrawerMenu.OnListener {
	/** actions **/
	public final static int ACTION_DRAWER_MENU_OPEN = -99;
	
	/** managers **/
	public AppManager gAppManager;
	/**
	 * Created with the base class's mHandler, so messages from widgets come back through
	 * onHandler.
	 */
	public WidgetManager mWidgetManager;
	
	/** views **/
	public DrawerMenu mDrawerMenu;
	public AdView mAdView;

	/** constances **/
	public final int ID_NATIVE_WIDGET_INTERNET_BROWSER = 11;
	/**
	 * Menu ids are grouped by drawer section: the 1x range for widgets, 8x for live desktop and 9x
	 * for settings. Each one is passed to addMenu and matched again in onDrawerMenu.
	 */
	public final int ID_NATIVE_WIDGET_MEDIAPLAYER = 12;
	public final int ID_NATIVE_WIDGET_GOOGLEMAP = 13;
	public final int ID_NATIVE_WIDGET_RSSREADER = 14;
	public final int ID_NATIVE_WIDGET_FILE_EXPLORER = 15;
	public final int ID_NATIVE_WIDGET_MEMO = 16;
	public final int ID_NATIVE_WIDGET_IMAGE_VIEWER = 17;
	public final int ID_NATIVE_WIDGET_BOOKMARKS = 18;
	
	public final int ID_LIVE_DESKTOP_STATUS_ON_OFF = 81;
	public final int ID_LIVE_DESKTOP_CAMERA_ON_OFF = 82;
	
	public final int ID_SETTINGS_SCREEN_ROTATION = 91;
	public final int ID_SETTINGS_ARRANGE_WIDGETS = 92;
	public final int ID_SETTINGS_BACKGROUND_PATTERN = 93;
	
	public final int ID_QUIT_DIALOG = 1;
	/**
	 * Dialog ids are compared only in showCDialog, so they can share values with menu ids.
	 */
	public final int ID_BACKGROUND_PATTERN_DIALOG = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CDisplayUtils.setNoStatusBar(this);
		
		/** create managers **/
		gAppManager = AppManager.getInstance(this);
		// The widget manager has to exist before the layout is built, because its content view
		// goes into rootLayout below.
		mWidgetManager = new WidgetManager(this, mHandler);
		
		/** create google ad view **/
		mAdView = new AdView(this);
		mAdView.setAdUnitId(AppManager.ADMOB_ID);
		mAdView.setAdSize(AdSize.BANNER);
		
		/** create root layout **/
		CLinearLayout rootLayout = new CLinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// The ad takes its wrapped size at the top, and the widget content fills the rest of the
		// vertical layout.
		rootLayout.addViewWW(mAdView);
		rootLayout.addViewFF(mWidgetManager.getContentView());
		
		/** create drawer menu **/
		mDrawerMenu = new DrawerMenu(this);
		mDrawerMenu.setOnListener(this);
		mDrawerMenu.setDrawerWidth(70F, 400F);
		// Putting the root layout in the drawer's main content lets the drawer slide over both the
		// ad and the widgets.
		mDrawerMenu.getMainContent().addView(rootLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		/** add items of drawer menu **/
		mDrawerMenu.addDivider("NATIVE WIDGETS");
		mDrawerMenu.addMenu(ID_NATIVE_WIDGET_INTERNET_BROWSER, "Internet Browser", R.drawable.ic_light_location_web_site);
		mDrawerMenu.addMenu(ID_NATIVE_WIDGET_MEDIAPLAYER, "Media Player", R.drawable.ic_light_av_play_over_video);
		mDrawerMenu.addMenu(ID_NATIVE_WIDGET_GOOGLEMAP, "Google Map", R.drawable.ic_light_location_place);
		mDrawerMenu.addMenu(ID_NATIVE_WIDGET_RSSREADER, "RSS Reader", R.drawable.ic_light_content_paste);
		mDrawerMenu.addMenu(ID_NATIVE_WIDGET_FILE_EXPLORER, "File Explorer", R.drawable.ic_light_collections_collection);
		mDrawerMenu.addMenu(ID_NATIVE_WIDGET_MEMO, "Memo", R.drawable.ic_light_collections_view_as_list);
		mDrawerMenu.addMenu(ID_NATIVE_WIDGET_IMAGE_VIEWER, "Image Viewer", R.drawable.ic_light_content_picture);
		mDrawerMenu.addMenu(ID_NATIVE_WIDGET_BOOKMARKS, "Bookmarks", R.drawable.ic_light_rating_important);
		
		mDrawerMenu.addDivider("LIVE DESKTOP");
		mDrawerMenu.addMenu(ID_LIVE_DESKTOP_STATUS_ON_OFF, "Status On/Off", R.drawable.ic_light_device_access_network_cell, true);
		mDrawerMenu.addMenu(ID_LIVE_DESKTOP_CAMERA_ON_OFF, "Camera On/Off", R.drawable.ic_light_device_access_switch_camera);
		
		mDrawerMenu.addDivider("SETTINGS");
		mDrawerMenu.addMenu(ID_SETTINGS_SCREEN_ROTATION, "Screen Rotation", R.drawable.ic_light_device_access_screen_rotation);
		mDrawerMenu.addMenu(ID_SETTINGS_ARRANGE_WIDGETS, "Arrange Widgets", R.drawable.ic_light_collections_view_as_grid);
		mDrawerMenu.addMenu(ID_SETTINGS_BACKGROUND_PATTERN, "Background Pattern", R.drawable.ic_light_device_access_dial_pad);
		
		/** set content view **/
		setContentView(mDrawerMenu);
		
		/** ad view **/
		AdRequest ar = new AdRequest.Builder().build();
		// The ad request is made only after the content view is set.
		mAdView.loadAd(ar);
		
		/** start live desktop **/
		mWidgetManager.start(new XLiveDesktop(this), null);
		
		/** load data **/
		onLoadSettings();
	}
	
	/**
	 * On Load Settings
	 */
	public void onLoadSettings() {
		// Applies the stored pattern, which falls back to the small-tile default, to the widgets
		// at start-up.
		mWidgetManager.setBackgroundPattern(gAppManager.getBackgroundPattern());
	}
	
	/**
	 * On Drawer Menu (override)
	 * @param menu
	 * @param action
	 * @param params
	 */
	@Override
	public CResult onDrawerMenu(DrawerMenu menu, int action, CMap params) {
		if(action == DrawerMenu.ACTION_SEARCH) {
			String text = params.getString(DrawerMenu.PARAMS_TEXT);
			
			try {
				// The query is URL-encoded, so "a b" becomes "a+b". UTF-8 is a charset every Java
				// platform has to support.
				String uri = "http://www.google.com/search?q=" + URLEncoder.encode(text, "utf-8");
				
				mWidgetManager.start(new XInternetBrowser(this), new CMap(
						XInternetBrowser.PARAMS_URI, uri));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The drawer closes after a search even if encoding fails.
			mDrawerMenu.closeDrawer(Gravity.LEFT);
		} else if(action == DrawerMenu.ACTION_CLICK) {
			int id = params.getInt(DrawerMenu.PARAMS_ID);
			
			if(id == ID_NATIVE_WIDGET_INTERNET_BROWSER) {
				// The browser opens at the search home page when no query is given.
				mWidgetManager.start(new XInternetBrowser(this), new CMap(
						XInternetBrowser.PARAMS_URI, "http://www.google.com"));
			} else if(id == ID_NATIVE_WIDGET_MEDIAPLAYER) {
				mWidgetManager.start(new XMediaPlayer(this), null);
			} else if(id == ID_NATIVE_WIDGET_GOOGLEMAP) {
				mWidgetManager.start(new XGoogleMap(this), null);
			} else if(id == ID_NATIVE_WIDGET_RSSREADER) {
				mWidgetManager.start(new XRSSReader(this), null);
			} else if(id == ID_NATIVE_WIDGET_FILE_EXPLORER) {
				mWidgetManager.start(new XFileExplorer(this), null);
			} else if(id == ID_NATIVE_WIDGET_MEMO) {
				mWidgetManager.start(new XMemo(this), null);
			} else if(id == ID_NATIVE_WIDGET_IMAGE_VIEWER) {
				mWidgetManager.start(new XImageViewer(this), null);
			} else if(id == ID_NATIVE_WIDGET_BOOKMARKS) {
				mWidgetManager.start(new XBookmarks(this), null);
			} else if(id == ID_LIVE_DESKTOP_STATUS_ON_OFF) {
				// The toggle's new state is sent to the live desktop, with ACTION_STATUS for status
				// and ACTION_CAMERA for camera. Status starts checked, so its first click sends false.
				boolean onOff = mDrawerMenu.setAutoCheckedItemById(id);
				
				mWidgetManager.sendMessage(XLiveDesktop.TAG, null, XLiveDesktop.ACTION_STATUS,
						new CMap(XLiveDesktop.PARAMS_ONOFF, onOff));
			} else if(id == ID_LIVE_DESKTOP_CAMERA_ON_OFF) {
				boolean onOff = mDrawerMenu.setAutoCheckedItemById(id);
				
				mWidgetManager.sendMessage(XLiveDesktop.TAG, null, XLiveDesktop.ACTION_CAMERA,
						new CMap(XLiveDesktop.PARAMS_ONOFF, onOff));
			} else if(id == ID_SETTINGS_SCREEN_ROTATION) {
				// postDelayed returns at once, so the drawer below closes before the rotation is
				// read 500 ms later and broadcast to all widgets as ACTION_ROTATION.
				mDrawerMenu.postDelayed(new Runnable() {
					@Override
					public void run() {
						int rot = CDisplayUtils.rotation(MainActivity.this);
						
						// broadcast to all widgets
						mWidgetManager.broadcast(WidgetManager.ACTION_ROTATION,
								new CMap(WidgetManager.PARAMS_DATA, rot));
					}
				}, 500); // delayed execution
			} else if(id == ID_SETTINGS_ARRANGE_WIDGETS) {
				mWidgetManager.arrange();
			} else if(id == ID_SETTINGS_BACKGROUND_PATTERN) {
				// The pattern is chosen in a dialog, and the drawer still closes below.
				showCDialog(ID_BACKGROUND_PATTERN_DIALOG);
			}
			
			// The drawer closes after every click, including clicks on divider rows with id -1
			// that match no branch.
			mDrawerMenu.closeDrawer(Gravity.LEFT);
		}
		
		return new CResult(true);
	}
	
	/**
	 * On Show Dialogs
	 */
	public void showCDialog(int dialogType) {
		if(dialogType == ID_QUIT_DIALOG) {
			CConfirmDialog dialog = new CConfirmDialog(this);
			dialog.setIcon(R.drawable.ic_light_alerts_and_states_warning);
			dialog.setTitle("XBoard");
			dialog.setMessage("Do you want to quit?");
			dialog.setButtons(new String[] {"Yes", "No"});
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if(action == CDialog.ACTION_CLICK) {
						// Only the positive "Yes" button finishes the activity, and "No" just
						// dismisses the dialog.
						if(dialog.equals(CDialog.BUTTON_POSITIVE, params) == true) {
							finish();
						}
					}
					return new CResult(true);
				}
			});
			dialog.show();
		} else if(dialogType == ID_BACKGROUND_PATTERN_DIALOG) {
			CListDialog dialog = new CListDialog(this);
			dialog.setRowStyle(CListView.RowStyle.ICON_TEXT);
			dialog.setTitle("Background Patterns");
			dialog.addItem("Bath Tile", R.drawable.bg_pattern_bathtile, 64, 64);
			dialog.addItem("Big Tile", R.drawable.bg_pattern_bigtile, 64, 64);
			dialog.addItem("Brick", R.drawable.bg_pattern_brick, 64, 64);
			dialog.addItem("White Cream", R.drawable.bg_pattern_cream, 64, 64);
			dialog.addItem("Flower", R.drawable.bg_pattern_flower, 64, 64);
			dialog.addItem("Maze", R.drawable.bg_pattern_maze, 64, 64);
			dialog.addItem("Small Tile", R.drawable.bg_pattern_smalltile, 64, 64);
			dialog.addItem("Wood", R.drawable.bg_pattern_wood, 64, 64);
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if(action == CDialog.ACTION_CLICK) {
						// The positions follow the addItem order above, so picking "Maze" at
						// position 5 gives bg_pattern_maze. res starts as the current pattern, so
						// an index outside 0 to 7 keeps it.
						int selected = params.getInt(CDialog.PARAMS_POSITION);
						if(selected > -1) {
							int res = gAppManager.getBackgroundPattern();
							if(selected == 0) {
								res = R.drawable.bg_pattern_bathtile;
							} else if(selected == 1) {
								res = R.drawable.bg_pattern_bigtile;
							} else if(selected == 2) {
								res = R.drawable.bg_pattern_brick;
							} else if(selected == 3) {
								res = R.drawable.bg_pattern_cream;
							} else if(selected == 4) {
								res = R.drawable.bg_pattern_flower;
							} else if(selected == 5) {
								res = R.drawable.bg_pattern_maze;
							} else if(selected == 6) {
								res = R.drawable.bg_pattern_smalltile;
							} else if(selected == 7) {
								res = R.drawable.bg_pattern_wood;
							}
							
							// The pattern is applied to the widgets first and then saved, so
							// onLoadSettings restores it on the next launch.
							mWidgetManager.setBackgroundPattern(res);
							gAppManager.setBackgroundPattern(res);
						}
					}
					return new CResult(true);
				}
			});
			// The dialog gets one "Close" button.
			dialog.setButtons(new String[] { "Close" });
			dialog.show();
		}
	}
	
	/**
	 * On Activity Result
	 */
	@Override
	public void onActivityResult(int request, Object result) {
		// For request 2 the result is taken as a file path string and passed to startCrop with 400
		// and 800.
		if(request == 2) {
			String savePath = (String)result;
			startCrop(savePath, 400, 800);
		}
	}

	@Override
	public CResult onHandler(CHandler handler, int action, CMap params) {
		if(action == ACTION_DRAWER_MENU_OPEN) {
			mDrawerMenu.openDrawer(Gravity.LEFT);
		} else {
			// Any other action goes to the widget whose id is in params, with the same action and
			// params.
			mWidgetManager.sendMessage(params.getId(), null, action, params);
		}
		
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			mDrawerMenu.autoDrawer(Gravity.LEFT);
		} else if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key never reaches the default handling, so the activity closes only through
			// "Yes" in the quit dialog.
			showCDialog(ID_QUIT_DIALOG);
		} else {
			// Keys other than menu and back keep their default behaviour.
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}	
}
