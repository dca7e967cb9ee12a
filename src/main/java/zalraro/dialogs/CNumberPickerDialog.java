/*
 * Dialog wrapping a platform NumberPicker in a layout, with thin setters for its bounds and value.
 * On a button click the class, as its own dispatch listener, adds the picker's current value under
 * PARAMS_VALUE. Cancels pass an empty map.
 */
package zalraro.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import zalraro.CMap;
import zalraro.CResult;

public class CNumberPickerDialog extends CDialog implements
		CDialog.OnDispatchListener {
	public static final String PARAMS_VALUE = "params_value";

	private NumberPicker mNumberPicker;

	public CNumberPickerDialog(Context context) {
		super(context);

		setOnDispatchListener(this);

		mNumberPicker = new NumberPicker(context);
		// Disabling wrap makes scrolling stop at the bounds instead of cycling. Blocking
		// descendant focus keeps the picker's inner text field from taking focus.
		mNumberPicker.setWrapSelectorWheel(false);
		mNumberPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		setStyle();
	}

	private void setStyle() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(5, 5, 5, 5);
		layout.addView(mNumberPicker, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mView = layout;
	}

	public NumberPicker getNumberPicker() {
		return mNumberPicker;
	}

	public void setMax(int value) {
		mNumberPicker.setMaxValue(value);
	}

	public void setMin(int value) {
		mNumberPicker.setMinValue(value);
	}

	public int getValue() {
		return mNumberPicker.getValue();
	}

	public void setValue(int value) {
		mNumberPicker.setValue(value);
	}

	@Override
	public CResult onDispatchDialog(CDialog dialog, int action) {
		CMap params = new CMap();
		if (action == CDialog.ACTION_CLICK) {
			params.put(PARAMS_VALUE, mNumberPicker.getValue());
		}
		return new CResult(params);
	}

	public void show() {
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
	 * The maximum is set before the minimum, and the value last, so the platform clamps it into
	 * [min, max]; for example, max 10, min 1 and value 15 shows 10. The platform rejects negative
	 * bounds with IllegalArgumentException.
	 */
	public static void show(Context context, String title, int max, int min,
			int value, String[] buttons, OnListener listener) {
		CNumberPickerDialog dialog = new CNumberPickerDialog(context);
		dialog.setTitle(title);
		dialog.setMax(max);
		dialog.setMin(min);
		dialog.setValue(value);
		dialog.setButtons(buttons);
		dialog.setOnListener(listener);
		dialog.show();
	}

}
