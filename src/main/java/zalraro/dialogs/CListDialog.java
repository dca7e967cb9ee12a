/*
 * Dialog showing a CListView whose row taps are passed to the OnListener as ACTION_CLICK with the
 * list's own params. The dialog closes only when the listener returns true. Buttons, if set, go
 * through the base class click and cancel routing; with no dispatch listener, their params hold
 * only the button position. The static show builds single-text rows from a String array.
 */
package zalraro.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.CUri;
import zalraro.views.CListView;

// 列表对话框
public class CListDialog extends CDialog implements CListView.OnListener {
	private CListView mListView;

	public CListDialog(Context context) {
		super(context);

		mListView = new CListView(context);
		mListView.setDividerColor(Color.rgb(220, 221, 223));
		mListView.setOnListener(this);

		setStyle();
	}

	public void setStyle() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(5, 5, 5, 5);
		layout.setBackgroundColor(Color.rgb(244, 244, 244));
		layout.addView(mListView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mView = layout;
	}

	// 设置行风格
	public void setRowStyle(int style) {
		mListView.setRowStyle(style);
	}

	/**
	 * The row map is passed straight to the list, so its keys must follow CListView.Item.
	 */
	public void addItem(CMap item) {
		mListView.addItem(item);
	}

	// 添加项目
	public void addItem(String title, int resId, int width, int height) {
		CMap item = new CMap();
		item.put(CListView.Item.TITLE, title);
		item.put(CListView.Item.ICON,
				CUri.create(CUri.RESOURCE, String.valueOf(resId)));
		item.put(CListView.Item.ICON_WIDTH, width);
		item.put(CListView.Item.ICON_HEIGHT, height);
		mListView.addItem(item);
	}

	@Override
	public CResult onListView(CListView view, int action, CMap params) {
		// 点击了列表项
		if (action == CListView.ACTION_CLICK) {
			if (mListener != null) {
				// Row taps use the same ACTION_CLICK code as button presses. The params here come
				// from CListView rather than from the base click listener.
				CResult result = mListener.onDialog(this, ACTION_CLICK, params);
				// The listener must return a non-null CResult; a false result leaves the dialog
				// open.
				if (result.getBoolean()) {
					mDialog.dismiss();
				}
			}
		}

		return new CResult(true);
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (mIcon != ICON_NONE) {
			builder.setIcon(mIcon);
		}
		builder.setTitle(mTitle);
		// Clears the 5px padding setStyle gave the layout.
		mView.setPadding(0, 0, 0, 0);
		builder.setView(mView);
		setOnDialogListeners(builder);
		mDialog = builder.create();
		mDialog.show();
	}

	// 显示Dialog的简化方法
	public static void show(Context context, String title, String[] items,
			String[] buttons, OnListener listener) {
		CListDialog dialog = new CListDialog(context);
		dialog.setRowStyle(CListView.RowStyle.SINGLE_TEXT);
		dialog.setTitle(title);
		for (int i = 0; i < items.length; i++) {
			dialog.addItem(new CMap(CListView.Item.TITLE, items[i]));
		}
		dialog.setButtons(buttons);
		dialog.setOnListener(listener);
		dialog.show();
	}

}
