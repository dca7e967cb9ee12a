/*
 * Shows the rows of a bookmarks table from the app database in a swipeable list inside a widget
 * container, and lets the user add, modify and delete them. The constructor makes sure the table
 * exists, and onStart builds the list and the toolbar and then loads the rows. Each write made
 * through a dialog ends with refresh, which reloads the whole list. Swiping a row shows Modify and
 * Delete buttons, and tapping a row hands its URI to the widget manager's open chooser. The static
 * showDialog adds a bookmark with only a context and no widget instance.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalraro.xboard.AppManager;
import com.zalraro.xboard.R;

import java.util.ArrayList;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.databases.CSQLite;
import zalraro.dialogs.CConfirmDialog;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CFormDialog;
import zalraro.systems.CDate;
import zalraro.views.CButton;
import zalraro.views.CLinearLayout;
import zalraro.views.CListView;

public class XBookmarks extends XContainer implements CListView.OnListener, View.OnClickListener {

	/**
	 * Set as the view tag, so WidgetManager's tag lookups and tag messages find bookmark widgets.
	 */
	public static final String TAG = "bookmarks";
	
	/**
	 * These serve as view ids for the toolbar buttons and as flags for showCDialog.
	 * ID_MODIFY_BUTTON and ID_DELETE_BUTTON also identify the trail buttons in click params.
	 */
	public final int ID_QUIT_BUTTON = 8;
	public final int ID_ADD_BUTTON = 9;
	public final int ID_REFRESH_BUTTON = 10;

	public final int ID_MODIFY_BUTTON = 11;
	public final int ID_DELETE_BUTTON = 12;
	
	public final int ID_ADD_DIALOG = 13;
	public final int ID_MODIFY_DIALOG = 14;
	public final int ID_DELETE_DIALOG = 15;

	private AppManager gAppManager;
	private CSQLite mDatabase;
	private CListView mListView;
	
	// ------------------------------------------------------------------------ 
	// XBookmarks
	
	public XBookmarks(Context context) {
		super(context);
		setTag(TAG);
		
		// Takes the database from AppManager for this context; onStop closes this same handle.
		gAppManager = AppManager.getInstance(context);
		mDatabase = gAppManager.getDatabase();
		createTable(mDatabase);
	}
	
	/**
	 * Creates the bookmarks table when it is missing.
	 */
	public static void createTable(CSQLite database) {
		CMap fields = new CMap();
		// The integer id is the key that modify and delete keep in their dialog's extra and use to
		// build their where clause.
		fields.put("id", "integer primary key autoincrement");
		fields.put("title", "text");
		fields.put("uri", "text");
		fields.put("timestamp", "text");
		// This runs on every construction of the widget and before every static add.
		database.CREATE("bookmarks", fields);
	}
	
	@Override
	public void onStart(CMap params) {
		setTitle("Bookmarks");
		getWorkArea().setBackgroundColor(Color.rgb(244, 244, 255));
		
		// ListView
		mListView = new CListView(getContext());
		mListView.setRowStyle(CListView.RowStyle.DOUBLE_TEXT);
		mListView.setDividerColor(Color.rgb(220, 221, 223));
		// Swiping shows the row trail built in onListView on ACTION_GET_ROW_VIEW.
		mListView.setSwipeEnabled(true);
		mListView.setOnListener(this);
		getWorkArea().addView(mListView, F, F);
		
		// Tool bar;
		getTool().left().addButton(ID_QUIT_BUTTON, new int[] { R.drawable.ic_light_navigation_cancel, R.drawable.ic_dark_navigation_cancel }, false);
		getTool().left().setOnClickListener(ID_QUIT_BUTTON, this);
		getTool().left().addButton(ID_ADD_BUTTON, new int[] { R.drawable.ic_light_content_new, R.drawable.ic_dark_content_new }, true);
		getTool().left().setOnClickListener(ID_ADD_BUTTON, this);
		getTool().left().addButton(ID_REFRESH_BUTTON, new int[] { R.drawable.ic_light_navigation_refresh, R.drawable.ic_dark_navigation_refresh }, true);
		getTool().left().setOnClickListener(ID_REFRESH_BUTTON, this);
		
		// Get Bookmarks;
		refresh();
	}

	@Override
	public void onStop(CMap params) {
		// Closes the database handle taken in the constructor.
		mDatabase.close();
	}

	/**
	 * ACTION_GET_ROW_VIEW builds the swipe trail for a row. On ACTION_CLICK the params id tells a
	 * trail button apart from a row tap.
	 */
	@Override
	public CResult onListView(CListView v, int action, final CMap params) {
		// Create a row trail;
		if (action == CListView.ACTION_GET_ROW_VIEW) {
			// Create a linear layout;
			CLinearLayout ll = new CLinearLayout(getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.setPadding(5, 8, 0, 0);
			
			// Modify button;
			CButton modify = new CButton(getContext());
			// The id lets onListView tell the buttons apart. The list view is the click listener
			// and passes the click back as ACTION_CLICK.
			modify.setId(ID_MODIFY_BUTTON);
			modify.setStateColors(Color.rgb(52, 152, 219), Color.rgb(93, 173, 226));
			modify.setTextColors(Color.rgb(255, 255, 255), Color.rgb(255, 255, 255));
			modify.setText("Modify");
			modify.setOnClickListener(v);
			ll.addView(modify, 0, 0, 5, 0, true);
			
			// Delete button;
			CButton delete = new CButton(getContext());
			delete.setId(ID_DELETE_BUTTON);
			delete.setStateColors(Color.rgb(237, 76, 60), Color.rgb(236, 112, 99));
			delete.setTextColors(Color.rgb(255, 255, 255), Color.rgb(255, 255, 255));
			delete.setText("Delete");
			delete.setOnClickListener(v);
			ll.addView(delete, 0, 0, 5, 0, true);
			
			v.getRowView().in().addViewFF(ll);
			v.getRowView().out().setBackgroundColor(Color.rgb(244, 244, 244));
			v.getRowView().setBackgroundColor(Color.rgb(212, 212, 212));
		} else if (action == CListView.ACTION_CLICK) {
			// Any id other than the two trail buttons is a tap on the row itself, which opens the
			// URI stored under DESCRIPTION through the manager's chooser.
			int position = params.getInt(CListView.PARAMS_POSITION);
			int id = params.getId();
			
			if (id == ID_MODIFY_BUTTON)
				showCDialog(ID_MODIFY_DIALOG, v.getItemAtIndex(position));
			else if (id == ID_DELETE_BUTTON)
				showCDialog(ID_DELETE_DIALOG, v.getItemAtIndex(position));
			else
				mWidgetManager.open(v.getItemAtIndex(position).getString(CListView.Item.DESCRIPTION));
		}

		return new CResult(true);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Quit goes through the manager, so the container leaves the layout before it stops.
		if (id == ID_QUIT_BUTTON) getWidgetManager().stop(this);
		else if (id == ID_ADD_BUTTON) showCDialog(ID_ADD_DIALOG, null);
		else if (id == ID_REFRESH_BUTTON) refresh();
	}
	
	public void refresh() {
		// Runs after 100 ms on the UI thread, so calls return before the list changes. mListView
		// is set only in onStart, so refresh works only after that.
		mListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Clears first so the list holds exactly the table's current rows; without it,
				// every refresh would append a second copy of each row.
				mListView.clear();
				
				ArrayList<CMap> rows = mDatabase.SELECT("bookmarks", "*", null);
				for (int i = 0; i < rows.size(); i++) {
					CMap row = rows.get(i);
					
					CMap item = new CMap();
					// The row's uri goes under DESCRIPTION, which the row tap opens and the Modify
					// dialog fills in. Its id goes under ID, which the update and delete clauses
					// use.
					item.put(CListView.Item.ID, row.get("id"));
					item.put(CListView.Item.TITLE, row.get("title"));
					item.put(CListView.Item.DESCRIPTION, row.get("uri"));
					item.put(CListView.Item.DATE, row.get("timestamp"));
					mListView.addItem(item);
				}
				
				mListView.invalidateViews();
			}
		}, 100);
	}

	// ------------------------------------------------------------------------ 
	// Add, update and delete;
	
	public void showCDialog(int flag, CMap options) {
		// options is ignored when adding. Modify and delete need the list item so they can show
		// its title and keep its ID in the dialog's extra.
		if (flag == ID_ADD_DIALOG) {
			CFormDialog dialog = new CFormDialog(getContext());
			dialog.setIcon(R.drawable.ic_light_rating_important);
			dialog.setTitle("Add");
			dialog.addForm("Title", CFormDialog.EditType.TEXT, false);
			dialog.addForm("URL (or Path)", CFormDialog.EditType.TEXT, false);
			dialog.setButtons(new String[] { "Add", "Cancel" });
			dialog.setOnListener(new CDialog.OnListener() {
				
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					// Writes only when the first button is clicked. Both fields must be non-empty;
					// otherwise nothing is saved.
					if (action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, params)){
						// values follows the order of the addForm calls: index 0 is the title and
						// index 1 is the URL.
						String[] values = (String[]) params.get(CFormDialog.PARAMS_VALUES);
						if (values[0].length() > 0 && values[1].length() > 0) {
							CMap fields = new CMap();
							fields.put("title", values[0]);
							fields.put("uri", values[1]);
							fields.put("timestamp", CDate.getCurrentTime());
							mDatabase.INSERT("bookmarks", fields);
							refresh();
						}
					}
					
					return new CResult(true);
				}
			});
			dialog.show();
		} else if (flag == ID_MODIFY_DIALOG) {
			CFormDialog dialog = new CFormDialog(getContext());
			dialog.setIcon(R.drawable.ic_light_rating_important);
			dialog.setTitle("Modify");
			dialog.addForm("Title", CFormDialog.EditType.TEXT, false);
			dialog.addForm("URL (or Path)", CFormDialog.EditType.TEXT, false);
			dialog.setValueAtIndex(0, options.getString(CListView.Item.TITLE));
			dialog.setValueAtIndex(1, options.getString(CListView.Item.DESCRIPTION));
			// The row id is kept in the dialog's extra, so the listener updates the row that was
			// opened even if the list reloads in the meantime.
			dialog.getExtra().setId(options.getInt(CListView.Item.ID));
			dialog.setButtons(new String[] { "Save", "Cancel"});
			dialog.setOnListener(new CDialog.OnListener() {
				
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if (action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
						String[] values = (String[]) params.get(CFormDialog.PARAMS_VALUES);
						if (values[0].length() > 0 && values[1].length() > 0) {
							int id = dialog.getExtra().getId();
							CMap fields = new CMap();
							fields.put("title", values[0]);
							fields.put("uri", values[1]);
							fields.put("timestamp", CDate.getCurrentTime());
							// Matches one row by its id. The new timestamp replaces the old one,
							// so modifying a row also changes its DATE.
							mDatabase.UPDATE("bookmarks", fields, "id=" + String.valueOf(id));
							refresh();
						}
					}
					
					return new CResult(true);
				}
			});
			dialog.show();
		} else if (flag == ID_DELETE_DIALOG) {
			CConfirmDialog dialog = new CConfirmDialog(getContext());
			dialog.setIcon(R.drawable.ic_light_rating_important);
			dialog.setTitle("Delete");
			dialog.setMessage("Do you want to delete '" + options.getString(CListView.Item.TITLE) + "'?");
			dialog.setButtons(new String[] { "Yes", "No"});
			dialog.getExtra().setId(options.getInt(CListView.Item.ID));
			dialog.setOnListener(new CDialog.OnListener() {
				
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if (action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
						int id = dialog.getExtra().getId();
						// Only the positive button deletes, by the id kept in the extra; refresh
						// then drops the row from the list.
						mDatabase.DELETE("bookmarks", "id=" + String.valueOf(id));
						refresh();
					}
					
					return new CResult(true);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Needs no widget: options must carry "title" and "uri" to prefill the form, and a save goes
	 * straight to the database.
	 */
	public static void showDialog(Context context, CMap options) {
		CFormDialog dialog = new CFormDialog(context);
		dialog.setIcon(R.drawable.ic_light_rating_important);
		dialog.setTitle("Add a bookmark");
		dialog.addForm("Title", CFormDialog.EditType.TEXT, false);
		dialog.addForm("URL (or Path)", CFormDialog.EditType.TEXT, false);
		dialog.setValueAtIndex(0, options.getString("title"));
		dialog.setValueAtIndex(1, options.getString("uri"));
		dialog.setButtons(new String[] { "Add", "Cancel" });
		dialog.setOnListener(new CDialog.OnListener() {
			
			@Override
			public CResult onDialog(CDialog dialog, int action, CMap params) {
				if (action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, params)){
					String[] values = (String[]) params.get(CFormDialog.PARAMS_VALUES);
					if (values[0].length() > 0 && values[1].length() > 0) {
						CMap fields = new CMap();
						fields.put("title", values[0]);
						fields.put("uri", values[1]);
						fields.put("timestamp", CDate.getCurrentTime());
						
						// Works from the dialog's context alone; an open bookmarks list shows the
						// new row only after its own next refresh.
						AppManager am = AppManager.getInstance(dialog.getContext());
						createTable(am.getDatabase());
						am.getDatabase().INSERT("bookmarks", fields);
						
						CDialog.shortToast(dialog.getContext(), "Successfully added a bookmark.");
					}
				}
				
				return new CResult(true);
			}
		});
		dialog.show();
	}
	
}
