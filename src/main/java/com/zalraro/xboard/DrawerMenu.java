package com.zalraro.xboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.CUri;
import zalraro.views.CDrawerLayout;
import zalraro.views.CEditText;
import zalraro.views.CListView;
import zalraro.views.CTextView;

public class DrawerMenu extends CDrawerLayout implements CEditText.OnListener, CListView.OnListener {
	/** actions **/
	public final static int ACTION_CLICK = 1;
	public final static int ACTION_SEARCH = 2;
	
	/** params **/
	public final static String PARAMS_ID = "params_id";
	public final static String PARAMS_TEXT = "params_text";
	
	/** views **/
	private CEditText mSearchView;
	private CListView mListView;
	
	/** listener **/
	public interface OnListener {
		public CResult onDrawerMenu(DrawerMenu menu, int action, CMap params);
	}
	private OnListener mListener;
	
	/** constances **/
	public final int ID_TOP_LAYOUT = 1;
	public final int ID_MIDDLE_LAYOUT = 2;
	public final int ID_BOTTOM_LAYOUT = 3;

	/**
	 * constructor
	 * @param context
	 */
	public DrawerMenu(Context context) {
		super(context);
		
		getNavigationDrawer().setBackgroundColor(Color.rgb(43, 49, 63));
		getNavigationDrawer().setPadding(5, 5, 5, 5);
		
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setId(ID_TOP_LAYOUT);
		
		mSearchView = new CEditText(context);
		mSearchView.setSingleLine(true);
		mSearchView.setBackgroundColor(Color.rgb(69, 75, 89));
		mSearchView.setTextColor(Color.WHITE);
		mSearchView.setHint("Google Search");
		mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchView.setOnListener(this);
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values.
		topLayout.addView(mSearchView, -1, -1);
		getNavigationDrawer().addViewAtTop(topLayout, -1, -2);
		
		LinearLayout middleLayout = new LinearLayout(context);
		middleLayout.setId(ID_MIDDLE_LAYOUT);

		mListView = new CListView(context);
		mListView.setRowStyle(5);
		mListView.setBackgroundColor(Color.rgb(43, 49, 63));
		// List dividers are off; each menu row draws its own separator line instead.
		mListView.setDividerHeight(0);
		mListView.setOnListener(this);
		middleLayout.addView(mListView, -1, -1);
		
		getNavigationDrawer().addViewAtMiddle(middleLayout, -1, -1, 1, 0);
	}
	
	/**
	 * set listener
	 * @param listener
	 */
	public void setOnListener(OnListener listener) {
		mListener = listener;
	}
	
	/**
	 * add divider
	 * @param title
	 */
	public void addDivider(String title) {
		CMap item = new CMap();
		// Id -1 marks dividers; a click on a divider still reaches the listener with this id,
		// which matches no menu id.
		item.put("item_id", -1);
		item.put("item_divider", true);
		item.put("item_title", title);
		mListView.addItem(item);
	}
	
	/**
	 * add menu
	 * @param id
	 * @param title
	 * @param iconRes
	 */
	public void addMenu(int id, String title, int iconRes) {
		addMenu(id, title, iconRes, false);
	}
	public void addMenu(int id, String title, int iconRes, boolean checked) {
		CMap item = new CMap();
		item.put("item_id", id);
		item.put("item_divider", false);
		item.put("item_title", title);
		item.put("item_icon", CUri.create(
				"file://android_resource/", String.valueOf(iconRes)));
		item.put("item_checked", checked);
		mListView.addItem(item);
	}
	
	/**
	 * Flips item_checked on the first item with this id and returns the new state. If no item
	 * matches, nothing changes and false is returned.
	 */
	public boolean setAutoCheckedItemById(int id) {
		boolean checked = false;
		for(int i=0;i<mListView.getCount();i++) {
			CMap item = mListView.getItemAtIndex(i);
			if(item.contain("item_id") == true
				&& item.getInt("item_id") == id) {
				if(item.getBoolean("item_checked") == true) {
					checked = false;
				} else {
					checked = true;
				}
				
				item.put("item_checked", checked);
				break;
			}
		}
		
		// Rebuilds the visible rows so the new check state is drawn.
		mListView.invalidateViews();
		
		return checked;
	}
	
	/**
	 * refresh
	 */
	public void refresh() {
		mListView.invalidate();
	}
	
	@Override
	public CResult onEditText(CEditText view, int action, CMap params) {
		if(action == 1) {
			// Text is read before the field is cleared. Empty input or a non-search IME action is
			// dropped, but the keyboard is still hidden and the field emptied.
			String text = view.getText().toString();
			view.hideKeyboard(true);
			view.setText("");
			
			if(params.getInt("params_ime") == EditorInfo.IME_ACTION_SEARCH
				&& text.length() > 0
				&& mListener != null) {
				mListener.onDrawerMenu(this, ACTION_SEARCH, new CMap(
						PARAMS_TEXT, text));
			}
		}
		
		return new CResult(true);
	}

	@Override
	public CResult onListView(CListView view, int action, CMap params) {
		final int position = params.getInt("params_position");
		
		// Action 2 builds the row view for the position; action 1 is a row click.
		if(action == 2) {
			CMap item = view.getItemAtIndex(position);
			
			boolean isDivider = item.getBoolean("item_divider");
			if(isDivider == true) {
				LinearLayout dividerLl = new LinearLayout(getContext());
				dividerLl.setBackgroundColor(Color.rgb(69, 75, 89));
				dividerLl.setPadding(0,  0, 0, 3);
				
				CTextView dividerTv = new CTextView(getContext());
				dividerTv.setBackgroundColor(Color.rgb(43, 49, 63));
				dividerTv.setPadding(5, 20, 5, 5);
				dividerTv.setText(item.getString("item_title"));
				dividerTv.setTextColor(Color.rgb(96, 102, 116));
				dividerTv.setTextSizeWithDisplay(14);
				
				dividerLl.addView(dividerTv, -1, -2);
				
				view.getRowView().out().addViewFF(dividerLl);
			} else {
				LinearLayout parentLayout = new LinearLayout(getContext());
				parentLayout.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout topLayout = new LinearLayout(getContext());
				topLayout.setBackgroundColor(Color.rgb(69, 75, 89));
				// One-pixel line at the top of each menu row serves as its separator.
				parentLayout.addView(topLayout, new LinearLayout.LayoutParams(-1, 1));
				
				LinearLayout contentLayout = new LinearLayout(getContext());
				contentLayout.setOrientation(LinearLayout.HORIZONTAL);
				contentLayout.setPadding(5,  15, 0, 15);

				parentLayout.addView(contentLayout, new LinearLayout.LayoutParams(-1, -2));
				
				ImageView iconIv = new ImageView(getContext());
				// The icon URI path is the resource id in decimal text, as built by addMenu, so it
				// parses back to the id; a non-numeric path throws NumberFormatException.
				Integer resId = Integer.valueOf(CUri.getPath(item.getString("item_icon")));
				iconIv.setImageResource(resId);
				iconIv.setPadding(5, 5, 15, 5);
				contentLayout.addView(iconIv, new LinearLayout.LayoutParams(-2, -2));
				
				CTextView titleTv = new CTextView(getContext());
				titleTv.setGravity(Gravity.CENTER_VERTICAL);
				titleTv.setText(item.getString("item_title"));
				titleTv.setTextSizeWithDisplay(18);
				contentLayout.addView(titleTv, new LinearLayout.LayoutParams(-1, -1));
				
				
				// A checked item swaps its icon for the accept icon and turns its title blue.
				if(item.getBoolean("item_checked") == true) {
					iconIv.setImageResource(R.drawable.ic_light_navigation_accept);
					titleTv.setTextColor(Color.rgb(52, 204, 255));
				}
				
				view.getRowView().out().addViewFF(parentLayout);
			}
		} else if(action == 1) {
			if(mListener != null) {
				CMap item = view.getItemAtIndex(position);
				mListener.onDrawerMenu(this, ACTION_CLICK, new CMap(
						PARAMS_ID, item.getInt("item_id")));
			}
		}
		
		return new CResult(true);
	}
}
