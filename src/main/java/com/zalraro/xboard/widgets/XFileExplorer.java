/*
 * Browses the file system inside a container's work area. onStart builds a swipeable detail list
 * and the quit and add tool buttons, then opens the directory given in PARAMS_URI, or external
 * storage when there is none. setPath stores the path and rebuilds the list 100 ms later in
 * onPathChange, and each row map carries item_path and item_is_directory for the click handlers. A
 * row click enters a directory or hands a file to the manager, while the swipe-out Modify and
 * Delete buttons and the add button open dialogs that change files through CFile and then reload
 * through setPath. mListView exists only after onStart, so a reload that runs earlier has no list
 * to fill.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalraro.xboard.R;

import java.util.ArrayList;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.CUri;
import zalraro.dialogs.CConfirmDialog;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CPromptDialog;
import zalraro.systems.CFile;
import zalraro.views.CButton;
import zalraro.views.CLinearLayout;
import zalraro.views.CListView;

public class XFileExplorer extends XContainer implements CListView.OnListener, View.OnClickListener {
	public static final String TAG = "fileexplorer";
	public static final String PARAMS_URI = "params_uri";
	
	/**
	 * These ids start at 8, just after XContainer's ids, because the quit and add buttons share
	 * the tool bar with the resize button.
	 */
	public final int ID_QUIT_BUTTON = 8;
	public final int ID_ADD_BUTTON = 9;
	public final int ID_MODIFY_BUTTON = 10;
	public final int ID_DELETE_BUTTON = 11;
	
	private CListView mListView;
	private String mPath;
	
	public XFileExplorer(Context context) {
		super(context);
		
		setTag(TAG);
	}
	
	@Override
	public void onStart(CMap params) {
		getWorkArea().setBackgroundColor(Color.rgb(244, 244, 255));
		
		mListView = new CListView(getContext());
		mListView.setRowStyle(CListView.RowStyle.DETAILS);
		mListView.setDividerColor(Color.rgb(220, 221, 223));
		mListView.setSwipeEnabled(true);
		mListView.setOnListener(this);
		getWorkArea().addView(mListView, F, F);
		
		getTool().left().addButton(ID_QUIT_BUTTON, new int[] { R.drawable.ic_light_navigation_cancel, R.drawable.ic_dark_navigation_cancel }, false);
		getTool().left().setOnClickListener(ID_QUIT_BUTTON, this);
		
		getTool().left().addButton(ID_ADD_BUTTON, new int[] { R.drawable.ic_light_content_new, R.drawable.ic_dark_content_new }, true);
		getTool().left().setOnClickListener(ID_ADD_BUTTON, this);
		
		// params may be null, and then the list falls back to the external storage root.
		if(params != null && params.contain(PARAMS_URI)) {
			String uri = params.getString(PARAMS_URI);
			
			setPath(uri);
		} else {
			setPath(CFile.getExternalStoragePath());
		}
	}
	
	@Override
	public CResult onListView(CListView view, int action, CMap params) {
		// The position is read for every action, so every callback must carry PARAMS_POSITION.
		int index = params.getInt(CListView.PARAMS_POSITION);
		CMap map = view.getItemAtIndex(index);
		
		if(action == CListView.ACTION_GET_ROW_VIEW) {
			// The parent row hides its checkbox and is locked, and it never gets the Modify and
			// Delete buttons built in the other branch.
			if(map.getString(CListView.Item.TITLE).equals("..")) {
				view.getRowView().checkbox().setVisibility(View.GONE);
				view.getRowView().lock();
			} else {
				CLinearLayout ll = new CLinearLayout(getContext());
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				ll.setPadding(5, 8, 0, 8);
				
				CButton modify = new CButton(getContext());
				modify.setId(ID_MODIFY_BUTTON);
				modify.setStyle(CButton.Style.BLUE_FLAT);
				modify.setText("Modify");
				// Button clicks return through the list view as ACTION_CLICK with the button id in
				// params, which is why ACTION_CLICK checks that id first.
				modify.setOnClickListener(view);
				
				ll.addView(modify, 0, 0, 5, 0, true);
				
				CButton delete = new CButton(getContext());
				delete.setId(ID_DELETE_BUTTON);
				delete.setStyle(CButton.Style.RED_FLAT);
				delete.setText("Delete");
				delete.setOnClickListener(view);
				
				ll.addView(delete, 0, 0, 5, 0, true);
				
				view.getRowView().in().addViewFF(ll);
				view.getRowView().out().setBackgroundColor(Color.rgb(244, 244, 244));
			}
		} else if(action == CListView.ACTION_CLICK) {
			// The id tells a Modify or Delete button click apart from a plain row click. A plain
			// row click opens the stored path, which for the ".." row is the parent directory.
			int id = params.getId();
			
			if(id == ID_MODIFY_BUTTON || id == ID_DELETE_BUTTON) {
				showCDialog(id, map);
			} else {
				String path = map.getString("item_path");
				
				boolean isDirectory = map.getBoolean("item_is_directory");
				
				if(isDirectory) {
					setPath(path);
				} else {
					// Files are not opened here. Their path is handed to the manager's open().
					getWidgetManager().open(path);
				}
			}
		}
		
		return new CResult(true);
	}

	@Override
	public void onClick(View view) {
		// Only the quit and add buttons are registered here, so any other id goes to showCDialog
		// with no row map, and the add branch never reads that map.
		int id = view.getId();
		
		if(id == ID_QUIT_BUTTON) {
			getWidgetManager().stop(this);
		} else {
			showCDialog(id, null);
		}
	}
	
	/**
	 * Modify and Delete need the row map for its item_path, while Add works on the current mPath
	 * alone.
	 */
	public void showCDialog(int id, CMap map) {
		if(id == ID_ADD_BUTTON) {
			CPromptDialog promptDialog = new CPromptDialog(getContext());
			 
			promptDialog.setIcon(R.drawable.ic_light_collections_collection);
			promptDialog.setTitle("Add a folder");
			promptDialog.setButtons(new String[] { "Add", "Cancel" });

			promptDialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if(action == CDialog.ACTION_CLICK) {
						if(dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
							String folder = params.getString(CPromptDialog.PARAMS_TEXT);
							
							// An empty name is ignored with no message. A name such as "notes"
							// under "/sdcard" creates "/sdcard/notes" and then moves into it.
							if(folder.length() > 0) {
								if(CFile.create(mPath + "/" + folder)) {
									CDialog.shortToast(getContext(), "New folder successfully created.");
									setPath(mPath + "/" + folder);
								} else {
									CDialog.shortToast(getContext(), "I/O Error.");
								}
							}
						}
					}
					
					return new CResult(true);
				}
			});
			
			promptDialog.show();
		} else if(id == ID_MODIFY_BUTTON) {
			CPromptDialog promptDialog = new CPromptDialog(getContext());

			promptDialog.setIcon(R.drawable.ic_light_collections_collection);
			promptDialog.setTitle("Modify");
			promptDialog.setText(CFile.getName(map.getString("item_path")));
			promptDialog.setButtons(new String[] { "Save", "Cancel" });

			promptDialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if(action == CDialog.ACTION_CLICK) {
						if(dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
							String rename = params.getString(CPromptDialog.PARAMS_TEXT);
							// The path comes from the dialog's extra, which is filled from the row
							// map after the listener is set but before show, so it is present by
							// the time a button can be clicked.
							String path = dialog.getExtra().getString("item_path");
							
							if(rename.length() > 0) {
								// Only the new name is passed, not a full path. On success the
								// current directory is reloaded so that the list shows the new
								// name.
								if(CFile.rename(path, rename)) {
									CDialog.shortToast(getContext(), "Successfully modified.");
									setPath(mPath);
								} else {
									CDialog.shortToast(getContext(), "I/O Error.");
								}
							}
						}
					}

					return new CResult(true);
				}
			});
			
			promptDialog.getExtra().putAll(map);
			promptDialog.show();
		} else if(id == ID_DELETE_BUTTON) {
			CConfirmDialog confirmDialog = new CConfirmDialog(getContext());

			confirmDialog.setIcon(R.drawable.ic_light_collections_collection);
			confirmDialog.setTitle("Delete");
			confirmDialog.setMessage("Do you want to delete '" + CFile.getName(map.getString("item_path")) + "'?");
			confirmDialog.setButtons(new String[] { "Yes", "No" });

			confirmDialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if(action == CDialog.ACTION_CLICK) {
						if(dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
							String path = dialog.getExtra().getString("item_path");
							
							if(CFile.delete(path)) {
								CDialog.shortToast(getContext(), "Successfully deleted.");
								setPath(mPath);
							} else {
								CDialog.shortToast(getContext(), "I/O Error.");
							}
						}
					}
					
					return new CResult(true);
				}
			});
			
			confirmDialog.getExtra().putAll(map);
			confirmDialog.show();
		}
	}

	public void setPath(String path) {
		mPath = path;
		// The reload is deferred by 100 ms. Calls made in quick succession each schedule a reload,
		// but each one reads mPath when it runs, so all of them show the latest path.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				onPathChange();
			}
		}, 100);
	}
	
	public void onPathChange() {
		setTitle(mPath);
		
		mListView.clear();

		ArrayList<CFile> list = CFile.listFiles(mPath);
		
		// The root "/" gets no ".." row. Everywhere else that row comes first, shows the current
		// path as its detail and points item_path at the parent directory.
		if(!mPath.equals("/")) {
			CMap map = new CMap();
			
			map.put(CListView.Item.TITLE, "..");
			map.put(CListView.Item.ICON, CUri.create(CUri.RESOURCE, String.valueOf(R.drawable.ic_dark_collections_collection)));
			map.put(CListView.Item.DETAIL, mPath);
			map.put("item_path", CFile.getParent(mPath));
			map.put("item_is_directory", true);
		
			mListView.addItem(map);
		}
		
		for(int i=0; i<list.size(); i++) {
			CMap map = new CMap();
			CFile f = list.get(i);
			
			map.put(CListView.Item.TITLE, f.getName());
			
			if(f.isDirectory()) {
				map.put(CListView.Item.ICON, CUri.create(CUri.RESOURCE, String.valueOf(R.drawable.ic_dark_collections_collection)));
				map.put("item_is_directory", true);
			} else {
				String ext = f.getExtension();
				// Matching is exact and case-sensitive, so "JPG" or a missing extension falls back
				// to the help icon, and only mp4, jpg and png get their own icons.
				int image = R.drawable.ic_dark_action_help;
				
				if(ext != null) {
					if(ext.equals("mp4")) {
						image = R.drawable.ic_dark_images_slideshow;
					} else if(ext.equals("jpg")) {
						image = R.drawable.ic_dark_content_picture;
					} else if(ext.equals("png")) {
						image = R.drawable.ic_dark_content_picture;						
					}
				}
				
				map.put(CListView.Item.ICON, CUri.create(CUri.RESOURCE, String.valueOf(image)));
				map.put("item_is_directory", false);
			}
			
			String detail;
			// The detail gives the size in kilobytes and the modified time, for example "12 KBytes
			// / " followed by that time.
			detail = String.format("%d KBytes / %s" , f.getKBytes(), f.getLastModified());
			
			map.put(CListView.Item.DETAIL, detail);
			map.put("item_path", f.getPath());
			
			mListView.addItem(map);
		}
		
		// The rows are redrawn once, after all items have been added.
		mListView.invalidateViews();
	}
}
