/*
 * 对话框基类. Subclasses set the title, icon, buttons and content view, then call setOnDialogListeners
 * on their AlertDialog.Builder so that button clicks and cancels go through the shared listeners.
 * On each event an optional OnDispatchListener is asked first for extra values, which are merged
 * into a fresh CMap. The OnListener then receives that map with the action code, and on clicks the
 * pressed position is added under PARAMS_POSITION. The shown subclasses register themselves as
 * dispatch listener to report their input values.
 */
package zalraro.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import zalraro.CMap;
import zalraro.CResult;

// 对话框基类
public class CDialog {
	/**
	 * Marker for "no icon": the show methods skip builder.setIcon when mIcon equals this value.
	 */
	public static final int ICON_NONE = -1;
	// 按钮类型
	public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
	public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
	public static final int BUTTON_NEUTRAL = DialogInterface.BUTTON_NEUTRAL;
	/**
	 * Key for the position passed by the platform click callback: a BUTTON_* value for buttons, or
	 * the item index for list items wired to the same listener.
	 */
	public static final String PARAMS_POSITION = "params_position";

	// 对话框监听方式
	public static final int ACTION_CLICK = 1; // 用户点击了按钮
	public static final int ACTION_CANCEL = 2; // 对话框被撤消

	// 监听事件分派方式
	public static final int ACTION_CUSTOM = 3;

	protected Context mContext; // 上下文
	protected View mView; // 视图
	protected Dialog mDialog; // 对话框

	protected OnListener mListener; // 监听器
	protected OnDispatchListener mDispatchListener; // 分派监听器

	/**
	 * Free-form map handed out by getExtra so callers can attach their own data to a dialog
	 * instance.
	 */
	protected CMap mExtra; // 其他信息

	protected String mTitle; // 标题
	protected String[] mButtons; // 按钮
	protected int mIcon; // 图标

	public CDialog(Context context) {
		mContext = context;
		mExtra = new CMap();
	}

	public Context getContext() {
		return mContext;
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public View getView() {
		return mView;
	}

	// 对话框事件分派监听器
	public interface OnDispatchListener {
		public CResult onDispatchDialog(CDialog view, int action);
	}

	// 对话框监听器
	public interface OnListener {
		public CResult onDialog(CDialog view, int action, CMap params);
	}

	// 设置分派监听器
	public void setOnDispatchListener(OnDispatchListener listener) {
		mDispatchListener = listener;
	}

	// 设置监听器
	public void setOnListener(OnListener listener) {
		mListener = listener;
	}

	public CMap getExtra() {
		return mExtra;
	}

	// 设置图标
	public void setIcon(int icon) {
		mIcon = icon;
	}

	// 设置标题
	public void setTitle(String title) {
		mTitle = title;
	}

	// 设置按钮
	public void setButtons(String[] buttons) {
		mButtons = buttons;
	}

	/**
	 * Not an override of Object.equals; it tests which button fired. For example,
	 * equals(BUTTON_POSITIVE, params) is true when the params came from a positive-button click.
	 */
	public boolean equals(int position, CMap params) {
		int pos = params.getInt(PARAMS_POSITION);
		return pos == position;
	}

	// 设置对话框的监听器
	protected void setOnDialogListeners(AlertDialog.Builder builder) {
		// Buttons are mapped by array length: 3 gives positive, neutral and negative in array
		// order; 2 gives positive and negative; any other length shows only the first entry as the
		// negative button. For example, {"OK","Cancel"} reports OK as BUTTON_POSITIVE and Cancel
		// as BUTTON_NEGATIVE.
		if (mButtons != null) {
			// 按示例初始化按钮
			if (mButtons.length == 3) {
				// 显示三个按钮
				builder.setPositiveButton(mButtons[0], mClickListener);
				builder.setNeutralButton(mButtons[1], mClickListener);
				builder.setNegativeButton(mButtons[2], mClickListener);
			} else if (mButtons.length == 2) {
				// 显示二个按钮
				builder.setPositiveButton(mButtons[0], mClickListener);
				builder.setNegativeButton(mButtons[1], mClickListener);
			} else {
				// 显示一个按钮
				builder.setNegativeButton(mButtons[0], mClickListener);
			}
		}

		// 设置事件监听
		builder.setOnCancelListener(mCancelListener);
	}

	/**
	 * Does nothing without an OnListener. Dispatch values are merged first and the position is put
	 * last, so it overrides any PARAMS_POSITION key the dispatcher returned. The listener's
	 * CResult is ignored here.
	 */
	protected DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int position) {
			if (mListener != null) {
				CMap params = new CMap();
				if (mDispatchListener != null) {
					CResult result = mDispatchListener.onDispatchDialog(
							CDialog.this, CDialog.ACTION_CLICK);
					params.putAll(result.getMap());
				}
				params.put(PARAMS_POSITION, position);
				mListener.onDialog(CDialog.this, CDialog.ACTION_CLICK, params);
			}
		}
	};

	/**
	 * Same flow as clicks but without a position, so with no dispatch listener the OnListener gets
	 * an empty map.
	 */
	protected DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (mListener != null) {
				CMap params = new CMap();
				if (mDispatchListener != null) {
					CResult result = mDispatchListener.onDispatchDialog(
							CDialog.this, CDialog.ACTION_CANCEL);
					params.putAll(result.getMap());
				}
				mListener.onDialog(CDialog.this, CDialog.ACTION_CANCEL, params);
			}
		}
	};

	// 显示短的气泡提示
	public static void shortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	// 显示长的气泡提示
	public static void longToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
