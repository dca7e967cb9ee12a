/*
 * Shows a list of CMap items as rows built in code, with optional check boxes and an optional
 * swipe that slides a row's top layer right to uncover the layer beneath. DefaultBaseAdapter
 * builds a new RowView for each getView call, fills its top layer by the list-wide row style, then
 * reports ACTION_GET_ROW_VIEW so the listener can reach that row through getRowView(). Each touch
 * goes to the gesture detector first and then to the rows, and a row marks itself as
 * mFocusedRowView on touch-down. Drags and releases reported by the detector move, snap or click
 * that focused row. Clicks reach the single OnListener as ACTION_CLICK, with the row position
 * under PARAMS_POSITION.
 */
package zalraro.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import zalraro.CGestureDetector;
import zalraro.CMap;
import zalraro.CResult;
import zalraro.CUri;

public class CListView extends ListView implements AdapterView.OnItemClickListener, CGestureDetector.OnListener, View.OnClickListener {
	public static final String PARAMS_POSITION = "params_position";
	public static final int ACTION_CLICK = 1;
	public static final int ACTION_GET_ROW_VIEW = 2;
	/**
	 * Receives ACTION_CLICK and ACTION_GET_ROW_VIEW with a CMap whose PARAMS_POSITION entry holds
	 * the row index; the returned CResult is never read by this class.
	 */
	public static interface OnListener {
		public CResult onListView(CListView v, int action, CMap params);
	}
	/**
	 * Values for setRowStyle(int). mRowStyle starts at 0, which matches none of them, so rows stay
	 * empty until a style is set; CUSTOM also adds nothing to the row.
	 */
	public static interface RowStyle {
		public static final int SINGLE_TEXT = 1;
		public static final int DOUBLE_TEXT = 2;
		public static final int ICON_TEXT = 3;
		public static final int DETAILS = 4;
		public static final int CUSTOM = 5;
	}
	/**
	 * Keys looked up in each item CMap. setRowStyle reads TITLE, DESCRIPTION, ICON, ICON_WIDTH,
	 * ICON_HEIGHT, DETAIL and STATE, and the check box writes CHECKED; ID, TYPE, DATE and DIVIDER
	 * are not read in this class.
	 */
	public static interface Item {
		public static final String ID = "item_id";
		public static final String TYPE = "item_type";
		public static final String TITLE = "item_title";
		public static final String ICON = "item_icon";
		public static final String ICON_WIDTH = "item_icon_width";
		public static final String ICON_HEIGHT = "item_icon_height";
		public static final String DATE = "item_date";
		public static final String STATE = "item_state";
		public static final String DETAIL = "item_detail";
		public static final String DESCRIPTION = "item_description";
		public static final String CHECKED = "item_checked";
		public static final String DIVIDER = "item_divider";
	}
	/**
	 * Serves mItems directly, so the list and the adapter share one backing list; getItemId gives
	 * 0 for every row.
	 */
	public class DefaultBaseAdapter extends BaseAdapter {
		public int getCount() {
			return mItems.size();
		}
		public Object getItem(int position) {
			return mItems.get(position);
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new RowView is built on every call rather than reusing convertView, and it is kept
			// in mRowView so the listener called below can fetch it through getRowView().
			mRowView = new RowView(getContext(), position);
			setRowStyle(position, mRowView);
			if(mCheckboxEnabled) {
				mRowView.checkbox().setVisibility(View.VISIBLE);
			} else {
				mRowView.checkbox().setVisibility(View.GONE);
			}
			// The box shows the state stored under CHECKED, so a rebuilt row keeps it.
			mRowView.checkbox().setChecked(mItems.get(position) != null && Boolean.TRUE.equals(mItems.get(position).get(Item.CHECKED)));
			// setRowStyle adds nothing for CUSTOM, so this callback is where such a row, reached
			// through getRowView(), can still be filled.
			if(mListener!=null) {
				CMap params = new CMap();
				params.put(PARAMS_POSITION, position);
				mListener.onListView(CListView.this, ACTION_GET_ROW_VIEW, params);
			}
			return mRowView;
		}
	}
	/**
	 * A row in two layers: mInLayout underneath, and mOutLayout on top holding the content and a
	 * right-aligned check box. With swipe on, mOutLayout sits in a HorizontalScrollView inside
	 * mWrapLayout, whose left margin is the slide offset: 0 is closed, and any positive margin
	 * counts as opened. The slide animations re-post run() on this view every 10 ms.
	 */
	public class RowView extends CRelativeLayout implements Runnable, CompoundButton.OnCheckedChangeListener {
		public static final int ACTION_OPEN = 1;
		public static final int ACTION_CLOSE = 2;
		public static final int ACTION_ANIMATION = 3;
		private int mIndex;
		/**
		 * Grows by 2 on each tick of run(); the distance moved per tick is its square.
		 */
		private float _counter;
		private int _action = ACTION_CLOSE;
		/**
		 * Blocks only move(), i.e. drags; open, close and the snap animation still run while
		 * locked.
		 */
		private boolean _lock = false;
		private CheckBox mCheckbox;
		private CRelativeLayout mWrapLayout;
		private CRelativeLayout mInLayout;
		private CRelativeLayout mOutLayout;
		public RowView(Context context, int index) {
			super(context);
			mIndex = index;
			mInLayout = new CRelativeLayout(context);
			// Added first, so it lies beneath mOutLayout or mWrapLayout and shows only where the
			// top layer has slid away.
			this.addView(mInLayout, F, F);
			mOutLayout = new CRelativeLayout(context);
			mCheckbox = new CheckBox(getContext());
			mCheckbox.setGravity(Gravity.CENTER_VERTICAL);
			mCheckbox.setVisibility(View.GONE);
			// Not focusable, so a tap on the row still reaches the ListView as an item click.
			mCheckbox.setFocusable(false);
			mCheckbox.setOnCheckedChangeListener(this);
			mOutLayout.addViewAtRight(mCheckbox, W, W);
			// mSwipeEnabled is read only here, so changing it affects only rows built afterwards.
			// Without swipe, mWrapLayout stays null, so isOpened() and move() test it as well as
			// the flag; animation() is reached only for an opened row.
			if(mSwipeEnabled) {
				HorizontalScrollView hsv = new HorizontalScrollView(context);
				hsv.setVerticalScrollBarEnabled(false);
				hsv.setHorizontalScrollBarEnabled(false);
				hsv.setFillViewport(true);
				hsv.setFocusable(false);
				hsv.addView(mOutLayout, F, F);
				mWrapLayout = new CRelativeLayout(getContext());
				mWrapLayout.addView(hsv, F, F);
				this.addView(mWrapLayout, F, F);
			} else {
				this.addView(mOutLayout, F, F);
			}
		}
		public int getIndex() {
			return mIndex;
		}
		public CRelativeLayout out() {
			return mOutLayout;
		}
		public CRelativeLayout in() {
			return mInLayout;
		}
		public CheckBox checkbox() {
			return mCheckbox;
		}
		public void lock() {
			_lock = true;
		}
		public void unlock() {
			_lock = false;
		}
		public boolean isOpened() {
			// Any offset above 0 counts as open, so a 1-pixel drag already makes the row open;
			// while mSwipeEnabled is false the result is false.
			return (mSwipeEnabled && mWrapLayout != null && mWrapLayout.getPosition().getX() > 0 ? true : false);
		}
		/**
		 * Applies a drag delta only if the new offset stays between 0 and 80% of the row width; a
		 * delta that would overshoot is dropped whole, not clamped. Example: width 500 gives max
		 * 400, so from x=390 a delta of +20 (410) is ignored, while +10 reaches 400.
		 */
		public void move(int mx) {
			if(!_lock && mWrapLayout != null) {
				int x = mWrapLayout.getPosition().getX();
				int max = (int)(this.getWidth()*0.8);
				if(x + mx >= 0 && x + mx <= max) {
					mWrapLayout.move(mx, 0);
				}
			}
		}
		/**
		 * open, close and animation each set the action, reset the counter and post run() to start
		 * after 10 ms.
		 */
		public void open() {
			_action = ACTION_OPEN;
			_counter = 0;
			this.postDelayed(this, 10);
		}
		public void close() {
			_action = ACTION_CLOSE;
			_counter = 0;
			this.postDelayed(this, 10);
		}
		public void animation() {
			_action = ACTION_ANIMATION;
			_counter = 0;
			this.postDelayed(this, 10);
		}
		/**
		 * Moves mWrapLayout by an accelerating step: the counter goes 2, 4, 6, … so steps are 4,
		 * 16, 36, 64, … It re-posts itself until the next step would pass the end, then sets the
		 * end position exactly. Opening a 500-wide row from 0 toward max 400 passes 4, 20, 56,
		 * 120, 220, 364, and since 364+196 exceeds 400 it lands on 400.
		 */
		public void run() {
			_counter += 2.0f;
			int x = mWrapLayout.getPosition().getX();
			int middle = (int)(this.getWidth()*0.5);
			int max = (int)(this.getWidth()*0.8);
			int step = (int)Math.pow(_counter, 2.0f);
			// Snaps by where the row was released: left of half the width it closes to 0,
			// otherwise it opens to 80%. With width 500, x=200 closes and x=300 opens to 400.
			if(_action == ACTION_ANIMATION) {
				if(x < middle) {
					if(x - step >= 0) {
						mWrapLayout.move(-step, 0);
						this.postDelayed(this, 10);
					} else {
						mWrapLayout.setPosition(0, 0);
					}
				} else {
					if(x + step <= max) {
						mWrapLayout.move(step, 0);
						this.postDelayed(this, 10);
					} else {
						mWrapLayout.setPosition(max, 0);
					}
				}
			} else if(_action == ACTION_OPEN) {
				if(x + step <= max) {
					mWrapLayout.move(step, 0);
					this.postDelayed(this, 10);
				} else {
					mWrapLayout.setPosition(max, 0);
				}
			} else if(_action == ACTION_CLOSE) {
				if(x - step >= 0) {
					mWrapLayout.move(-step, 0);
					this.postDelayed(this, 10);
				} else {
					mWrapLayout.setPosition(0, 0);
				}
			}
		}
		/**
		 * On touch-down this row becomes mFocusedRowView, first closing a different row that is
		 * open, so touching another row folds the open one back.
		 */
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if(ev.getAction() == MotionEvent.ACTION_DOWN) {
				if(mFocusedRowView!=null && !mFocusedRowView.equals(this) && mFocusedRowView.isOpened()) {
					mFocusedRowView.close();
				}
				mFocusedRowView = this;
			}
			return super.dispatchTouchEvent(ev);
		}
		/**
		 * Stores the box state in the item at this row's index. getView's setChecked triggers this
		 * too when the stored value is true, writing the same value back.
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mItems.get(mIndex).put(Item.CHECKED, isChecked);
		}
	}
	private CGestureDetector mGestureDetector;
	/**
	 * The row most recently built by getView, exposed through getRowView(); it is not necessarily
	 * the row under the finger.
	 */
	private RowView mRowView;
	/**
	 * The row last touched down, set by RowView.dispatchTouchEvent; null until the first touch
	 * reaches a row.
	 */
	private RowView mFocusedRowView;
	private boolean mCheckboxEnabled = false;
	private boolean mSwipeEnabled = false;
	/**
	 * Item maps in display order: list position i is index i here, and rows keep that index as
	 * mIndex.
	 */
	private ArrayList<CMap> mItems = new ArrayList<CMap>();
	private int mRowStyle;
	private OnListener mListener;
	public CListView(Context context) {
		super(context);
		// The adapter is fixed here; the item methods cast getAdapter() back to BaseAdapter to
		// notify it.
		this.setAdapter(new DefaultBaseAdapter());
		this.setOnItemClickListener(this);
		// A transparent cache color hint lets the list's own background show through while it
		// scrolls.
		this.setCacheColorHint(Color.TRANSPARENT);
		mGestureDetector = new CGestureDetector(context, this);
	}
	/**
	 * The item methods tell the adapter of each change, so call them on the main thread.
	 */
	public void addItem(CMap item) {
		mItems.add(item);
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}
	/**
	 * Appends in order and sends a single notification for the whole batch.
	 */
	public void addAllItem(ArrayList<CMap> items) {
		mItems.addAll(items);
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size-1.
	 */
	public CMap getItemAtIndex(int index) {
		return mItems.get(index);
	}
	public void clear() {
		mItems.clear();
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}
	public void setOnListener(OnListener listener) {
		mListener = listener;
	}
	public RowView getRowView() {
		return mRowView;
	}
	public void setRowStyle(int rowStyle) {
		mRowStyle = rowStyle;
	}
	public boolean getCheckboxEnabled() {
		return mCheckboxEnabled;
	}
	/**
	 * Read on each getView, so it applies to rows built after the list next redraws them.
	 */
	public void setCheckboxEnabled(boolean b) {
		mCheckboxEnabled = b;
	}
	public void setSwipeEnabled(boolean b) {
		mSwipeEnabled = b;
	}
	public void setDividerColor(int color) {
		this.setDivider(new ColorDrawable(color));
		this.setDividerHeight(1);
	}
	/**
	 * Reports a tap as ACTION_CLICK only while the touched row is closed; taps while it is open
	 * are handled by onClick instead.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mListener!=null && !mFocusedRowView.isOpened()) {
			mListener.onListView(this, ACTION_CLICK, new CMap(PARAMS_POSITION, position));
		}
	}
	/**
	 * Reports only while the focused row is open. The clicked view's id goes in through setId, and
	 * the position is the focused row's index rather than one taken from the clicked view.
	 */
	public void onClick(View v) {
		if(mListener!=null && mFocusedRowView.isOpened()) {
			CMap params = new CMap();
			params.setId(v.getId());
			params.put(PARAMS_POSITION, mFocusedRowView.getIndex());
			mListener.onListView(this, ACTION_CLICK, params);
		}
	}
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before the rows do, so on touch-down it runs before the row
		// sets mFocusedRowView; later drag and up events apply to the row touched down.
		mGestureDetector.onTouch(this, ev);
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Always returns a true CResult, and does nothing until a row has been touched or while swipe
	 * is off.
	 */
	public CResult onGestureDetector(CGestureDetector v, int action, CMap params) {
		if(mFocusedRowView!=null && mSwipeEnabled) {
			// drag: shift the focused row by the reported horizontal delta
			if(action == CGestureDetector.ACTION_DRAG) {
				// PARAMS_MX is the horizontal delta reported by the detector; move() drops it if
				// the offset would leave the 0 to 80% range.
				int mx = params.getInt(CGestureDetector.PARAMS_MX);
				mFocusedRowView.move(mx);
			// release: snap an opened row, otherwise report a click
			} else if(action == CGestureDetector.ACTION_UP) {
				if(mFocusedRowView.isOpened()) {
					mFocusedRowView.animation();
				} else {
					if(mListener!=null) {
						mListener.onListView(this, ACTION_CLICK, new CMap(PARAMS_POSITION, mFocusedRowView.getIndex()));
					}
				}
			}
		}
		return new CResult(true);
	}
	/**
	 * Builds the top-layer content for one item from the list-wide style and adds it to out()
	 * filling both directions; a null item or the CUSTOM style adds nothing.
	 */
	private void setRowStyle(int position, RowView view) {
		CMap item = mItems.get(position);
		if(item!=null && mRowStyle!=RowStyle.CUSTOM) {
			if(mRowStyle == RowStyle.SINGLE_TEXT) {
				LinearLayout ll = new LinearLayout(getContext());
				ll.setOrientation(LinearLayout.VERTICAL);
				TextView title = new TextView(getContext());
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setSingleLine(true);
				title.setTextSize(24);
				title.setPadding(4, 8, 0, 8);
				title.setText(item.getString(Item.TITLE));
				ll.addView(title, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
				view.out().addViewFF(ll);
			} else if(mRowStyle == RowStyle.DOUBLE_TEXT) {
				LinearLayout ll = new LinearLayout(getContext());
				ll.setPadding(10, 3, 3, 3);
				ll.setOrientation(LinearLayout.VERTICAL);
				TextView title = new TextView(getContext());
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setTextSize(18);
				title.setSingleLine(true);
				title.setTextColor(Color.rgb(90, 90, 92));
				title.setText(item.getString(Item.TITLE));
				ll.addView(title, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				TextView description = new TextView(getContext());
				description.setPadding(0, 2, 0, 2);
				description.setGravity(Gravity.CENTER_VERTICAL);
				description.setTextSize(12);
				description.setTextColor(Color.rgb(147, 149, 152));
				description.setText(item.getString(Item.DESCRIPTION));
				ll.addView(description, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				view.out().addViewFF(ll);
			} else if(mRowStyle == RowStyle.ICON_TEXT) {
				LinearLayout ll = new LinearLayout(getContext());
				ll.setPadding(5, 5, 5, 5);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ImageView icon = new ImageView(getContext());
				// Whatever CUri.getPath returns for ICON must parse as a decimal int, used as a
				// drawable resource id, or Integer.valueOf throws NumberFormatException;
				// ICON_WIDTH and ICON_HEIGHT size the image in pixels.
				icon.setImageResource(Integer.valueOf(CUri.getPath(item.getString(Item.ICON))));
				icon.setScaleType(ImageView.ScaleType.FIT_XY);
				ll.addView(icon, item.getInt(Item.ICON_WIDTH), item.getInt(Item.ICON_HEIGHT));
				TextView title = new TextView(getContext());
				title.setTextColor(Color.BLACK);
				title.setPadding(10, 0, 0, 0);
				title.setTextSize(18);
				title.setSingleLine(true);
				title.setTextColor(Color.rgb(90, 90, 92));
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setText(item.getString(Item.TITLE));
				ll.addView(title, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
				view.out().addViewFF(ll);
			} else if(mRowStyle == RowStyle.DETAILS) {
				// Icon at the left; to its right a column of title and description over a bottom
				// line of detail text and right-aligned state.
				LinearLayout ll = new LinearLayout(getContext());
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setPadding(0, 3, 0, 3);
				LinearLayout l1 = new LinearLayout(getContext());
				l1.setOrientation(LinearLayout.HORIZONTAL);
				l1.setGravity(Gravity.CENTER);
				l1.setPadding(8, 8, 2, 8);
				ll.addView(l1, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageView icon = new ImageView(getContext());
				l1.addView(icon, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				LinearLayout l2 = new LinearLayout(getContext());
				l2.setOrientation(LinearLayout.VERTICAL);
				ll.addView(l2, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				TextView title = new TextView(getContext());
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setTextSize(16);
				title.setMinHeight(32);
				title.setPadding(8, 4, 2, 2);
				title.setTextColor(Color.rgb(90, 90, 92));
				title.setSingleLine(true);
				l2.addView(title, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				TextView description = new TextView(getContext());
				description.setGravity(Gravity.CENTER_VERTICAL);
				description.setTextSize(12);
				description.setTextColor(Color.GRAY);
				description.setMinHeight(14);
				description.setPadding(8, 0, 2, 8);
				description.setSingleLine(true);
				description.setTextColor(Color.rgb(147, 149, 152));
				l2.addView(description, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				LinearLayout l3 = new LinearLayout(getContext());
				l3.setOrientation(LinearLayout.HORIZONTAL);
				l2.addView(l3, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
				TextView detail = new TextView(getContext());
				detail.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				detail.setTextSize(9);
				detail.setTextColor(Color.LTGRAY);
				detail.setMinHeight(12);
				detail.setPadding(8, 0, 2, 8);
				l3.addView(detail, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				TextView state = new TextView(getContext());
				state.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
				state.setTextSize(9);
				state.setMinHeight(10);
				state.setPadding(2, 0, 6, 8);
				l3.addView(state, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
				// Each field is set only when present. A missing DESCRIPTION hides that line
				// entirely, while other missing fields leave empty views in place.
				String value = item.getString(Item.TITLE);
				if(value!=null) {
					title.setText(value);
				}
				value = item.getString(Item.ICON);
				if(value!=null) {
					icon.setImageResource(Integer.valueOf(CUri.getPath(value)));
				}
				value = item.getString(Item.DESCRIPTION);
				if(value!=null) {
					description.setText(value);
				} else {
					description.setVisibility(View.GONE);
				}
				value = item.getString(Item.DETAIL);
				if(value!=null) {
					detail.setText(value);
				}
				value = item.getString(Item.STATE);
				if(value!=null) {
					state.setText(value);
				}
				view.out().addViewFF(ll);
			}
		}
	}
}
