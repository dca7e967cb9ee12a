/*
 * 提示对话框: an optional message line above an EditText. On a button click this class, as its own
 * dispatch listener, adds the typed text under PARAMS_TEXT; cancels pass an empty map. The static
 * show sets the icon, title, message and buttons in one call.
 */
package zalraro.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalraro.CMap;
import zalraro.CResult;

// 提示对话框
public class CPromptDialog extends CDialog implements
		CDialog.OnDispatchListener {
	public static final String PARAMS_TEXT = "params_text";

	private TextView mMessageView;
	private EditText mInputView;

	public CPromptDialog(Context context) {
		super(context);

		setOnDispatchListener(this);

		mMessageView = new TextView(context);
		mInputView = new EditText(context);

		setStyle();
	}

	private void setStyle() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(5, 5, 5, 5);
		layout.addView(mMessageView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(mInputView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mView = layout;
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	public String getText() {
		return mInputView.getText().toString();
	}

	public void setText(String text) {
		mInputView.setText(text);
	}

	/**
	 * Takes android.text.InputType flags, for example to restrict input to numbers.
	 */
	public void setInputType(int type) {
		mInputView.setInputType(type);
	}

	/**
	 * With enabled true the input is masked with PasswordTransformationMethod; passing false
	 * clears the transformation so text shows plainly.
	 */
	public void setPasswordTransformationEnabled(boolean enabled) {
		if (enabled) {
			mInputView.setTransformationMethod(new PasswordTransformationMethod());
		} else {
			mInputView.setTransformationMethod(null);
		}
	}

	@Override
	public CResult onDispatchDialog(CDialog dialog, int action) {
		CMap params = new CMap();
		if (action == CDialog.ACTION_CLICK) {
			params.put(PARAMS_TEXT, getText());
		}
		return new CResult(params);
	}

	public void show() {

		// An empty message is hidden so it leaves no blank line above the input.
		if (mMessageView.getText().toString().length() == 0) {
			mMessageView.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mTitle);
		if (mIcon != ICON_NONE) {
			builder.setIcon(mIcon);
		}
		builder.setView(mView);
		setOnDialogListeners(builder);
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Pass ICON_NONE as icon to show no icon.
	 */
	public static void show(Context context, int icon, String title,
			String message, String[] buttons, OnListener listener) {
		CPromptDialog dialog = new CPromptDialog(context);
		dialog.setIcon(icon);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButtons(buttons);
		dialog.setOnListener(listener);
		dialog.show();
	}

}
