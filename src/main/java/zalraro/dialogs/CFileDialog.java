/*
 * File browser dialog with a filename edit box above a list of the current directory's entries.
 * show calls onPathChange with the preset path, which fills the list with a ".." row (except at
 * "/") followed by the entries from CFile.listFiles. Tapping a directory row lists that directory.
 * Tapping a file row sends ACTION_SELECTED_ITEM with the path and typed name to the OnListener,
 * and the dialog closes when the listener returns true. Button presses go through the base click
 * listener, with this class as dispatch listener adding the current path and name.
 */
package zalraro.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.zalraro.xboard.R;

import java.util.ArrayList;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.CUri;
import zalraro.systems.CFile;
import zalraro.views.CEditText;
import zalraro.views.CListView;

// 文件打开对话框
public class CFileDialog extends CDialog implements
		CDialog.OnDispatchListener, CListView.OnListener {
	/**
	 * Follows the base action codes 1 to 3 and is sent only from taps on file rows, never from
	 * buttons.
	 */
	public static final int ACTION_SELECTED_ITEM = 4;
	public static final String PARAMS_PATH = "params_path";
	public static final String PARAMS_NAME = "params_name";

	// 列表项
	public interface Item {
		/**
		 * Keys stored in each row next to CListView's display keys; onListView reads them back to
		 * choose between navigating and selecting.
		 */
		public static final String PATH = "item_path";
		public static final String IS_DIRECTORY = "item_is_directory";
	}

	private CListView mListView; // 列表视图
	private CEditText mEditText; // 编辑框

	private String mPath; // 当前路径

	public CFileDialog(Context context) {
		super(context);
		setOnDispatchListener(this);

		mEditText = new CEditText(context);
		mEditText.setHint("*.*"); // 提示
		mEditText.setPadding(2, 2, 2, 2);
		mEditText.setBackgroundColor(Color.WHITE);
		mEditText.setSingleLine(true);
		mEditText.setTextSize(24);
		mEditText.hideKeyboard(true);

		mListView = new CListView(context);
		mListView.setRowStyle(CListView.RowStyle.DETAILS);
		mListView.setDividerColor(Color.rgb(220, 221, 223));
		mListView.setOnListener(this);

		// Must run after mEditText and mListView are created, because the layout adds both.
		setStyle(); // 使用默认样式
	}

	/**
	 * Builds the content as a vertical layout: the edit box in a grey strip at the top and the
	 * list filling the rest. The result goes into mView, which show hands to the builder.
	 */
	public void setStyle() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(5, 0, 5, 0);
		layout.setBackgroundColor(Color.rgb(244, 244, 244));

		LinearLayout line = new LinearLayout(mContext);
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setPadding(3, 3, 3, 3);
		line.setBackgroundColor(Color.rgb(220, 221, 223));
		line.addView(mEditText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.addView(line, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.addView(mListView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		mView = layout;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	/**
	 * Returns the typed text, which may be empty; the "*.*" hint is not part of the text.
	 */
	public String getName() {
		return mEditText.getText().toString();
	}

	public void setName(String value) {
		mEditText.setText(value);
	}

	public void setHint(String value) {
		mEditText.setHint(value);
	}

	public CEditText getEditText() {
		return mEditText;
	}

	public CListView getListView() {
		return mListView;
	}

	@Override
	public CResult onDispatchDialog(CDialog dialog, int action) {
		CMap params = new CMap();
		if (action == ACTION_CLICK) {
			params.put(PARAMS_PATH, getPath());
			params.put(PARAMS_NAME, getName());
		}

		return new CResult(params);
	}

	@Override
	public CResult onListView(CListView view, int action, CMap params) {
		int position = params.getInt(CListView.PARAMS_POSITION);
		// 点击了列表项
		if (action == CListView.ACTION_CLICK) {
			CMap item = view.getItemAtIndex(position);
			String path = item.getString(Item.PATH);
			if (item.getBoolean(Item.IS_DIRECTORY)) {
				onPathChange(path);
			} else {
				if (mListener != null) {
					CMap p = new CMap();
					p.put(PARAMS_PATH, path);
					p.put(PARAMS_NAME, getName());
					CResult r = mListener.onDialog(this,
							CFileDialog.ACTION_SELECTED_ITEM, p);
					// The listener's boolean decides whether the dialog closes; returning false
					// keeps the user browsing. The result must not be null.
					if (r.getBoolean()) {
						mDialog.dismiss();
					}
				}
			}
		}

		return new CResult(true);
	}

	// 路径改变回调函数
	public void onPathChange(String path) {
		// mPath is updated first so that getPath and the dispatch values reflect the directory
		// being shown. path must be non-null because of path.equals below.
		mPath = path;
		mListView.clear();

		ArrayList<CFile> list = CFile.listFiles(path);

		// The parent row shows the current path as its detail and points to CFile.getParent(path);
		// at "/" no such row is added.
		if (!path.equals("/")) {
			// 添加上一级目录
			CMap item = new CMap();
			item.put(CListView.Item.TITLE, "..");
			item.put(CListView.Item.ICON, CUri.create(CUri.RESOURCE,
					String.valueOf(R.drawable.ic_dark_collections_collection)));
			item.put(CListView.Item.DETAIL, path);
			item.put(Item.PATH, CFile.getParent(path));
			item.put(Item.IS_DIRECTORY, true);
			mListView.addItem(item);
		}

		for (int i = 0; i < list.size(); i++) {
			CMap item = new CMap();
			CFile file = list.get(i);
			item.put(CListView.Item.TITLE, file.getName());

			if (file.isDirectory()) {
				item.put(CListView.Item.ICON,
						CUri.create(CUri.RESOURCE,
								String.valueOf(R.drawable.ic_dark_collections_collection)));
				item.put(Item.IS_DIRECTORY, true);
			} else {
				// Folders get the collection icon. Files are matched on exact lowercase extension:
				// "mp4" gets the slideshow icon, "jpg" and "png" get the picture icon, and
				// anything else, including a null extension or "JPG", gets the help icon.
				int resId = R.drawable.ic_dark_action_help;
				String ext = file.getExtension();
				if (ext != null) {
					if (ext.equals("mp4")) {
						resId = R.drawable.ic_dark_images_slideshow;
					} else if (ext.equals("jpg")) {
						resId = R.drawable.ic_dark_content_picture;
					} else if (ext.equals("png")) {
						resId = R.drawable.ic_dark_content_picture;
					}
				}
				item.put(CListView.Item.ICON,
						CUri.create(CUri.RESOURCE, String.valueOf(resId)));
				item.put(Item.IS_DIRECTORY, false);
			}

			// Produces details such as "12 KBytes / " followed by the last-modified text from
			// CFile.
			item.put(CListView.Item.DETAIL, String.format("%d KBytes / %s",
					file.getKBytes(), file.getLastModified()));
			item.put(Item.PATH, file.getPath());
			mListView.addItem(item);
		}

		mListView.invalidateViews();
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (mIcon != ICON_NONE) {
			builder.setIcon(mIcon);
		}
		builder.setTitle(mTitle);
		// The list is filled here from mPath, so setPath must be called before show.
		onPathChange(mPath);
		mView.setPadding(0, 0, 0, 0);
		builder.setView(mView);
		setOnDialogListeners(builder);
		mDialog = builder.create();
		mDialog.show();
	}

	public static void show(Context context, String title, String path,
			String[] buttons, OnListener listener) {
		CFileDialog dialog = new CFileDialog(context);
		dialog.setTitle(title);
		dialog.setPath(path);
		dialog.setButtons(buttons);
		dialog.setOnListener(listener);
		dialog.show();
	}

}
