/*
 * Shows a standard alert with a title, an optional icon and a plain text message. Button presses
 * and cancels go through the base class listeners, so the OnListener gets the pressed position.
 */
package zalraro.dialogs;

import android.app.AlertDialog;
import android.content.Context;

// 确认对话框
public class CConfirmDialog extends CDialog {
	private String mMessage; // 提示消息

	public CConfirmDialog(Context context) {
		super(context);
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	/**
	 * Each call builds a fresh AlertDialog and stores it in mDialog, so getDialog returns the most
	 * recent one.
	 */
	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (mIcon != ICON_NONE) {
			builder.setIcon(mIcon);
		}
		builder.setTitle(mTitle);
		builder.setMessage(mMessage);
		setOnDialogListeners(builder);
		mDialog = builder.create();
		mDialog.show();
	}

	// 显示Dialog的简化方法
	public static void show(Context context, String title, String message,
			String[] buttons, OnListener listener) {
		CConfirmDialog dialog = new CConfirmDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButtons(buttons);
		dialog.setOnListener(listener);
		dialog.show();
	}

}
