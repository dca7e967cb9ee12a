/*
 * Builds a side drawer with a search field on top and a list of menu rows below it. Rows are CMap
 * items added by addDivider and addMenu. onListView builds the view for each row when the list
 * asks for it, and passes row clicks on as ACTION_CLICK. onEditText passes search submits on as
 * ACTION_SEARCH. A row's check state lives only in its item's CHECKED entry, which
 * setAutoCheckedItemById flips.
 */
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
	/**
	 * ACTION_CLICK reports the clicked row's id under PARAMS_ID, and ACTION_SEARCH reports the
	 * typed query under PARAMS_TEXT.
	 */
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
	/**
	 * ID_TOP_LAYOUT is given to the top layout and then passed to addViewAtMiddle together with
	 * the middle layout in the constructor.
	 */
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
		// This IME action must match the check in onEditText, because a submit with any other IME
		// action is not forwarded.
		mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchView.setOnListener(this);
		topLayout.addView(mSearchView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getNavigationDrawer().addViewAtTop(topLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		LinearLayout middleLayout = new LinearLayout(context);
		middleLayout.setId(ID_MIDDLE_LAYOUT);

		mListView = new CListView(context);
		mListView.setRowStyle(CListView.RowStyle.CUSTOM);
		mListView.setBackgroundColor(Color.rgb(43, 49, 63));
		// A divider height of zero leaves the separators to the rows themselves, which draw a
		// one-pixel strip in onListView.
		mListView.setDividerHeight(0);
		mListView.setOnListener(this);
		middleLayout.addView(mListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		getNavigationDrawer().addViewAtMiddle(middleLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, ID_TOP_LAYOUT, 0);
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
		// An id of -1 marks a divider row, and a click on a divider is still reported as
		// ACTION_CLICK with id -1.
		item.put(CListView.Item.ID, -1);
		item.put(CListView.Item.DIVIDER, true);
		item.put(CListView.Item.TITLE, title);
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
		item.put(CListView.Item.ID, id);
		item.put(CListView.Item.DIVIDER, false);
		item.put(CListView.Item.TITLE, title);
		// The icon resource id is wrapped in a resource CUri as a string, and onListView parses it
		// back with Integer.valueOf.
		item.put(CListView.Item.ICON, CUri.create(
				CUri.RESOURCE, String.valueOf(iconRes)));
		item.put(CListView.Item.CHECKED, checked);
		mListView.addItem(item);
	}
	
	/**
	 * Flips CHECKED on the first row whose ID matches and returns the new state, so a checked row
	 * becomes unchecked and returns false. If no row matches, nothing changes and the method
	 * returns false.
	 */
	public boolean setAutoCheckedItemById(int id) {
		boolean checked = false;
		for(int i=0;i<mListView.getCount();i++) {
			CMap item = mListView.getItemAtIndex(i);
			if(item.contain(CListView.Item.ID) == true
				&& item.getInt(CListView.Item.ID) == id) {
				if(item.getBoolean(CListView.Item.CHECKED) == true) {
					checked = false;
				} else {
					checked = true;
				}
				
				item.put(CListView.Item.CHECKED, checked);
				break;
			}
		}
		
		// invalidateViews makes the list rebuild its rows, so onListView draws the new check
		// state.
		mListView.invalidateViews();
		
		return checked;
	}
	
	/**
	 * refresh
	 */
	public void refresh() {
		// Only asks the list to redraw; its rows are not rebuilt the way invalidateViews rebuilds
		// them in setAutoCheckedItemById.
		mListView.invalidate();
	}
	
	@Override
	public CResult onEditText(CEditText view, int action, CMap params) {
		if(action == CEditText.ACTION_EDITOR) {
			String text = view.getText().toString();
			// The keyboard is hidden and the field cleared on every editor action, before the
			// checks, so an empty query still clears the field.
			view.hideKeyboard(true);
			view.setText("");
			
			if(params.getInt(CEditText.PARAMS_IME) == EditorInfo.IME_ACTION_SEARCH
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
		// The position is read once here because both actions handled below use it.
		final int position = params.getInt(CListView.PARAMS_POSITION);
		
		if(action == CListView.ACTION_GET_ROW_VIEW) {
			CMap item = view.getItemAtIndex(position);
			
			boolean isDivider = item.getBoolean(CListView.Item.DIVIDER);
			if(isDivider == true) {
				// The outer layout is the lighter colour with 3 px of bottom padding. The inner
				// text uses the drawer colour, so only a 3 px line shows under the title.
				LinearLayout dividerLl = new LinearLayout(getContext());
				dividerLl.setBackgroundColor(Color.rgb(69, 75, 89));
				dividerLl.setPadding(0,  0, 0, 3);
				
				CTextView dividerTv = new CTextView(getContext());
				dividerTv.setBackgroundColor(Color.rgb(43, 49, 63));
				dividerTv.setPadding(5, 20, 5, 5);
				dividerTv.setText(item.getString(CListView.Item.TITLE));
				dividerTv.setTextColor(Color.rgb(96, 102, 116));
				dividerTv.setTextSizeWithDisplay(14);
				
				dividerLl.addView(dividerTv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
				view.getRowView().out().addViewFF(dividerLl);
			} else {
				LinearLayout parentLayout = new LinearLayout(getContext());
				parentLayout.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout topLayout = new LinearLayout(getContext());
				topLayout.setBackgroundColor(Color.rgb(69, 75, 89));
				// This one-pixel-high strip is the separator drawn above each menu row.
				parentLayout.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				
				LinearLayout contentLayout = new LinearLayout(getContext());
				contentLayout.setOrientation(LinearLayout.HORIZONTAL);
				contentLayout.setPadding(5,  15, 0, 15);

				parentLayout.addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				ImageView iconIv = new ImageView(getContext());
				// Takes back the resource id that addMenu stored in the icon CUri.
				Integer resId = Integer.valueOf(CUri.getPath(item.getString(CListView.Item.ICON)));
				iconIv.setImageResource(resId);
				iconIv.setPadding(5, 5, 15, 5);
				contentLayout.addView(iconIv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				
				CTextView titleTv = new CTextView(getContext());
				titleTv.setGravity(Gravity.CENTER_VERTICAL);
				titleTv.setText(item.getString(CListView.Item.TITLE));
				titleTv.setTextSizeWithDisplay(18);
				contentLayout.addView(titleTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				
				
				// This runs after the normal icon is set, so a checked row shows the accept icon
				// and a tinted title in its place.
				if(item.getBoolean(CListView.Item.CHECKED) == true) {
					iconIv.setImageResource(R.drawable.ic_light_navigation_accept);
					titleTv.setTextColor(Color.rgb(52, 204, 255));
				}
				
				view.getRowView().out().addViewFF(parentLayout);
			}
		} else if(action == CListView.ACTION_CLICK) {
			if(mListener != null) {
				// Divider rows also reach this point and report id -1.
				CMap item = view.getItemAtIndex(position);
				mListener.onDrawerMenu(this, ACTION_CLICK, new CMap(
						PARAMS_ID, item.getInt(CListView.Item.ID)));
			}
		}
		
		return new CResult(true);
	}
}
