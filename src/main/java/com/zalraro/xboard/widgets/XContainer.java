/*
 * Builds a floating widget window with a draggable status bar on top, a tool bar with a resize
 * handle at the bottom, and a work area between them that holds an overlay shown while the window
 * is inactive. Touches on the bars arrive as gesture callbacks, which move or resize the window
 * only while the matching flag allows it. Lifecycle, activation and message hooks are empty so
 * that subclasses override them, and a single optional timer reports each tick as an ACTION_TIMER
 * message. A WidgetManager must be set before setStyle(int), any sendMessage, timer ticks, a
 * double tap or a touch down while activation is enabled, since each of these calls it.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zalraro.xboard.R;
import com.zalraro.xboard.WidgetManager;

import zalraro.CGestureDetector;
import zalraro.CMap;
import zalraro.CResult;
import zalraro.graphics.CFrame;
import zalraro.systems.CTimer;
import zalraro.views.CRelativeLayout;

public class XContainer extends CRelativeLayout {
	public static final int ACTION_TIMER = -1;
	
	public final int STATE_ACTIVE_COLOR = Color.argb(232, 0, 50, 68);
	public final int STATE_FOCUS_COLOR = Color.argb(192, 0, 120, 164);
	public final int STATE_INACTIVE_COLOR = Color.argb(128, 128, 128, 128);
	
	/**
	 * Ids 1 to 7 key the children inside the bars and give the views their ids, and XFileExplorer
	 * continues numbering at 8 so that its tool bar buttons do not clash with these.
	 */
	public final int ID_RESIZE_BUTTON = 1;
	public final int ID_TITLE_LABEL = 2;
	public final int ID_LOAD_PROGRESS = 3;
	public final int ID_STATE_LABEL = 4;
	public final int ID_STATUS_BAR = 5;
	
	public final int ID_TOOL_BAR = 6;
	public final int ID_CUSTOM =  7;
	
	public final int STYLE_NORMAL = 1;
	public final int STYLE_FULLSCREEN = 2;
	public final int STYLE_EMPTY = 3;
	
	public static final int BAR_DEFAULT_HEIGHT = 38;

	protected WidgetManager mWidgetManager;
	protected XLRBar mStatusBar;
	protected XLRBar mToolBar;
	protected CRelativeLayout mWorkArea;
	
	protected CRelativeLayout mInActiveOverlay;
	
	private boolean mActiveEnabled = true;
	private boolean mMoveEnabled = true;
	private boolean mResizeEnabled = true;
	private boolean mArrangeEnabled = true;
	/**
	 * Remembers the last state passed to setActiveColor, so that onActive(false) fires only on a
	 * change from active to inactive.
	 */
	private boolean _active = true;
	
	private CTimer mTimer;
	
	public CGestureDetector.OnListener mOnStatusBarListener = new CGestureDetector.OnListener() {
		@Override
		public CResult onGestureDetector(CGestureDetector view, int action, CMap params) {
			if(mMoveEnabled) {
				// Down and up only swap the bar colour; a drag carries the offsets; a double tap
				// goes fullscreen.
				if(action == CGestureDetector.ACTION_DOWN) {
					mStatusBar.setBackgroundColor(STATE_FOCUS_COLOR);
				} else if(action == CGestureDetector.ACTION_DRAG) {
					int dx = params.getInt(CGestureDetector.PARAMS_DX);
					int dy = params.getInt(CGestureDetector.PARAMS_DY);
					
					// The move is dropped, dx included, when it would put the top at or above
					// zero: with Y at 10 and dy of -15 the sum is -5, so the window stays where it
					// is.
					if(getPosition().getY() + dy > 0) {
						move(dx, dy);
					}
				} else if(action == CGestureDetector.ACTION_UP) {
					mStatusBar.setBackgroundColor(STATE_ACTIVE_COLOR);
				} else if(action == CGestureDetector.ACTION_DOUBLE_TAP) {
					mWidgetManager.fullscreen(XContainer.this);
				}
			}
			
			return new CResult(true);
		}
	};
	
	public CGestureDetector.OnListener mOnResizeButtonListener = new CGestureDetector.OnListener() {
		@Override
		public CResult onGestureDetector(CGestureDetector view, int action, CMap params) {
			if(mResizeEnabled) {
				if(action == CGestureDetector.ACTION_DOWN) {
					mToolBar.setBackgroundColor(STATE_FOCUS_COLOR);
				} else if(action == CGestureDetector.ACTION_DRAG) {
					int dw = params.getInt(CGestureDetector.PARAMS_DW);
					int dh = params.getInt(CGestureDetector.PARAMS_DH);
					
					resize(dw, dh);
				} else if(action == CGestureDetector.ACTION_UP) {
					mToolBar.setBackgroundColor(STATE_ACTIVE_COLOR);
				}
			}
			
			return new CResult(true);
		}
	};
	
	public XContainer(Context context) {
		super(context);
		
		setStyle();
	}
	
	private void setStyle() {
		int padding = 1;
		
		setBackgroundColor(Color.argb(64, 255, 255, 255));
		setGravity(Gravity.FILL_VERTICAL);
		setPadding(padding, padding, padding, padding);		

		mStatusBar = new XLRBar(getContext());
		// The status bar and tool bar need their ids set before the work area is added, because
		// the work area's BELOW and ABOVE rules refer to those ids.
		mStatusBar.setId(ID_STATUS_BAR);
		mStatusBar.setBackgroundColor(STATE_ACTIVE_COLOR);
		
		mStatusBar.setOnTouchListener(new CGestureDetector(getContext(), mOnStatusBarListener));
		
		_lp = createParams(F, BAR_DEFAULT_HEIGHT);
		_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		
		addView(mStatusBar, _lp);

		mStatusBar.left().addLabel(ID_TITLE_LABEL, "", false);
		mStatusBar.left().setMargin(ID_TITLE_LABEL, 4, 0, 0, 0);
		
		mStatusBar.right().addProgress(ID_LOAD_PROGRESS, false);
		mStatusBar.right().setSize(ID_LOAD_PROGRESS, 24, 24);
		mStatusBar.right().setMargin(ID_LOAD_PROGRESS, 0, 0, 4, 0);
		mStatusBar.right().hide(ID_LOAD_PROGRESS, true);
		
		mStatusBar.right().addLabel(ID_STATE_LABEL, "", false);
		mStatusBar.right().setMargin(ID_STATE_LABEL, 0, 0, 4, 0);
		mStatusBar.right().hide(ID_STATE_LABEL, true);
		
		mToolBar = new XLRBar(getContext());
		mToolBar.setId(ID_TOOL_BAR);
		mToolBar.setPadding(padding, padding, padding, padding);
		mToolBar.setBackgroundColor(STATE_ACTIVE_COLOR);
		
		_lp = createParams(F, BAR_DEFAULT_HEIGHT);
		_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		addView(mToolBar, _lp);
		
		mToolBar.right().addButton(ID_RESIZE_BUTTON, new int[] { R.drawable.ic_light_resize, R.drawable.ic_dark_resize }, false);
		mToolBar.right().setOnTouchListener(ID_RESIZE_BUTTON, new CGestureDetector(getContext(), mOnResizeButtonListener));
		
		mWorkArea = new CRelativeLayout(getContext());
		
		_lp = createParams(F, F);
		_lp.addRule(RelativeLayout.BELOW, ID_STATUS_BAR);
		_lp.addRule(RelativeLayout.ABOVE, ID_TOOL_BAR);
		
		addView(mWorkArea, _lp);
		
		mInActiveOverlay = new CRelativeLayout(getContext());
		mInActiveOverlay.setBackgroundColor(STATE_INACTIVE_COLOR);
		mInActiveOverlay.setVisibility(CRelativeLayout.GONE);
		
		// The overlay sits inside the work area, so when it is shown it covers only the content
		// and leaves both bars visible.
		mWorkArea.addView(mInActiveOverlay, F, F);
	}
	
	/**
	 * STYLE_NORMAL and any unknown value leave everything unchanged. Both other styles go
	 * fullscreen through the manager, and STYLE_EMPTY also hides both bars and turns off
	 * activation, so setActiveColor and touch activation do nothing afterwards.
	 */
	public void setStyle(int style) {
		if(style == STYLE_FULLSCREEN) {
			mWidgetManager.fullscreen(this);
			mMoveEnabled = false;
			mResizeEnabled = false;
		} else if(style == STYLE_EMPTY) {
			mWidgetManager.fullscreen(this);
			
			int padding = 0;
			
			setBackgroundColor(Color.argb(0, 0, 0, 0));
			setPadding(padding, padding, padding, padding);

			mActiveEnabled = false;
			mMoveEnabled = false;
			mResizeEnabled = false;
			
			mStatusBar.hide(true);
			mToolBar.hide(true);
			
			// The overlay is made transparent as well, in case it is already visible from an
			// earlier inactive state.
			mInActiveOverlay.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	public void start(CMap params) {
		onStart(params);
	}
	
	public void stop(CMap params) {
		onStop(params);
	}
	
	public XLRBar getStatus() {
		return mStatusBar;
	}
	
	public CRelativeLayout getWorkArea() {
		return mWorkArea;
	}
	
	public String getTitle() {
		return mStatusBar.left().getText(ID_TITLE_LABEL);
	}
	
	public void setTitle(String text) {
		mStatusBar.left().setText(ID_TITLE_LABEL, text);
	}
	
	public CRelativeLayout getInActiveOverlay() {
		return mInActiveOverlay;
	}
	
	public XLRBar getTool() {
		return mToolBar;
	}
	
	protected CFrame mFrameCache = new CFrame();
	
	public CFrame getFrameCache() {
		return mFrameCache;
	}
	
	/**
	 * Writes the current position and size into the same CFrame instance on every call, so a
	 * reference taken from getFrameCache sees later updates.
	 */
	public void setFrameCache() {
		mFrameCache.setPoint(getPosition());
		mFrameCache.setSize(getSize());
	}
	
	public WidgetManager getWidgetManager() {
		return mWidgetManager;
	}
	
	public void setWidgetManager(WidgetManager manager) {
		mWidgetManager = manager;
	}
	
	public void setActiveEnabled(boolean enabled) {
		mActiveEnabled = enabled;
	}
	
	/**
	 * onActive(true) fires on every active call, but onActive(false) fires only on a change: two
	 * inactive calls in a row give a single onActive(false).
	 */
	public void setActiveColor(boolean active) {
		if(mActiveEnabled) {
			if(active) {
				mStatusBar.setBackgroundColor(STATE_ACTIVE_COLOR);
				mToolBar.setBackgroundColor(STATE_ACTIVE_COLOR);
				
				mInActiveOverlay.setVisibility(CRelativeLayout.GONE);
				
				_active = true;

				onActive(true);
			} else {
				mStatusBar.setBackgroundColor(STATE_INACTIVE_COLOR);
				mToolBar.setBackgroundColor(STATE_INACTIVE_COLOR);
				
				mInActiveOverlay.setVisibility(CRelativeLayout.VISIBLE);
				// bringToFront keeps the overlay above any views a subclass added to the work area
				// after it.
				mInActiveOverlay.bringToFront();
				
				if(_active) {
					onActive(false);
				}
				
				_active = false;
			}
		}
	}
	
	public void setMoveEnabled(boolean enabled) {
		mMoveEnabled = enabled;
	}
	
	public void setResizeEnabled(boolean enabled) {
		mResizeEnabled = enabled;
	}
	
	public boolean getArrangeEnabled() {
		return mArrangeEnabled;
	}
	
	public void setArrangeEnabled(boolean enabled) {
		mArrangeEnabled = enabled;
	}
	
	public void sendMessage(String tag, int action, CMap params) {
		mWidgetManager.sendMessage(tag, this, action, params);
	}
	
	public void sendMessage(int id, int action, CMap params) {
		mWidgetManager.sendMessage(id, this, action, params);
	}
	
	/**
	 * Stamps this view's id into the caller's map, so the map is changed, and posts it straight to
	 * the manager's handler instead of routing it to a target.
	 */
	public void sendMessage(int action, CMap params) {
		params.setId(getId());
		mWidgetManager.getHandler().sendMessage(action, params);
	}

	public void sendMessage(int action) {
		CMap params = new CMap();
		params.setId(getId());
		
		mWidgetManager.getHandler().sendMessage(action, params);
	}
	
	public void startTimer() {
		// Uses a 1000 delay and a 1000 period.
		startTimer(1000, 1000);
	}
	
	public void startTimer(int delay) {
		startTimer(delay, -1);
	}
	
	public void startTimer(int delay, int period) {
		// Stops any running timer before making a new one, so only one timer at a time sends
		// ACTION_TIMER for this container.
		if(mTimer != null) {
			mTimer.stop();
		}
		
		mTimer = new CTimer();
		
		mTimer.setOnListener(mOnTimerListener);
		mTimer.start(delay, period);
	}
	
	public void stopTimer() {
		if(mTimer != null) {
			mTimer.stop();
			mTimer = null;
		}
	}
	
	public CTimer.OnListener mOnTimerListener = new CTimer.OnListener() {
		@Override
		public CResult onTimer(CTimer timer, int action, CMap params) {
			// Each tick goes out as ACTION_TIMER (-1) with this view's id, through the same
			// handler path that sendMessage(int) uses.
			sendMessage(ACTION_TIMER);
			return new CResult(true);
		}
	};
	
	public CTimer getTimer() {
		return mTimer;
	}
	
	public void onStart(CMap params) { }
	public void onStop(CMap params) { }
	public void onActive(boolean active) { }
	public void onMessage(XContainer from, int action, CMap params) { }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch on an inactive container only activates it and is consumed
		if(event.getAction() == MotionEvent.ACTION_DOWN && mActiveEnabled) {
			// This applies only to ACTION_DOWN, and only when the manager's active() returns true.
			// Otherwise the event, and every later move or up event, passes on to the children as
			// usual.
			if(getWidgetManager().active(this)) {
				return true;
			}	
		}
		
		return super.dispatchTouchEvent(event);
	}
}
