/*
 * Shows a plain list of strings whose taps go through the base click listener, so the OnListener
 * gets ACTION_CLICK with the item index under PARAMS_POSITION. Buttons report BUTTON_* positions
 * instead.
 */
package zalraro.dialogs;

import android.app.AlertDialog;
import android.content.Context;

// 单选项对话框
public class CSingleChoiceDialog extends CDialog {
	private String[] mItems; // 选项列表

	public CSingleChoiceDialog(Context context) {
		super(context);
	}

	public void setItems(String[] items) {
		mItems = items;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mTitle);
		// Items and buttons share mClickListener; mIcon is not applied to this dialog.
		builder.setItems(mItems, mClickListener);
		setOnDialogListeners(builder);
		mDialog = builder.create();
		mDialog.show();
	}

	public static void show(Context context, String title, String[] items,
			String[] buttons, OnListener listener) {
		CSingleChoiceDialog dialog = new CSingleChoiceDialog(context);
		dialog.setTitle(title);
		dialog.setItems(items);
		dialog.setButtons(buttons);
		dialog.setOnListener(listener);
		dialog.show();
	}

}
