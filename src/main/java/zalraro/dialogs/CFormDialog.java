/*
 * Dialog holding a vertical stack of labelled input rows. addForm creates a FormView with a label
 * and an edit view, placed side by side or stacked, and rows are then read and written by index in
 * insertion order. show lays out every row in a new layout each time. On a button click this
 * class, as its own dispatch listener, collects each row's value into a String array under
 * PARAMS_VALUES, index-aligned with the rows.
 */
package zalraro.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zalraro.CMap;
import zalraro.CResult;

public class CFormDialog extends CDialog implements CDialog.OnDispatchListener {
	/**
	 * Row kinds for addForm; getValue and setValue read or write the edit view only for TEXT rows.
	 */
	public interface EditType {
		public static final int TEXT = 1;
		public static final int COMBOBOX = 2;
	}

	public static final String PARAMS_VALUES = "params_values";

	private ArrayList<FormView> mForms;

	public CFormDialog(Context context) {
		super(context);

		mForms = new ArrayList<FormView>();

		setOnDispatchListener(this);
	}

	/**
	 * Adds a row with an empty label.
	 */
	public void addForm(int type, boolean horizontal) {
		addForm("", type, horizontal);
	}

	public void addForm(String title, int type, boolean horizontal) {
		FormView fv = new FormView(getContext(), type, horizontal);
		fv.getTextView().setText(title);
		mForms.add(fv);
	}

	/**
	 * Index accessors require 0 <= index < number of added rows; otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public TextView getTextViewAtIndex(int index) {
		return mForms.get(index).getTextView();
	}

	public int getEditTypeAtIndex(int index) {
		return mForms.get(index).getType();
	}

	public View getEditViewAtIndex(int index) {
		return mForms.get(index).getEditView();
	}

	public String getValueAtIndex(int index) {
		return mForms.get(index).getValue();
	}

	public void setValueAtIndex(int index, Object value) {
		mForms.get(index).setValue(value);
	}

	@Override
	public CResult onDispatchDialog(CDialog dialog, int action) {
		CMap params = new CMap();
		if (action == ACTION_CLICK) {
			int size = mForms.size();
			String[] values = new String[size];
			for (int i = 0; i < size; i++) {
				values[i] = new String(getValueAtIndex(i));
			}
			params.put(PARAMS_VALUES, values);
		}

		return new CResult(params);
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mTitle);
		if (mIcon != ICON_NONE) {
			builder.setIcon(mIcon);
		}

		// The rows move from the layout of an earlier show to the new one.
		if (mView != null) {
			((LinearLayout) mView).removeAllViews();
		}
		// A new container is built on every show, and the rows are re-added in insertion order.
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(5, 5, 5, 5);
		for (int i = 0; i < mForms.size(); i++) {
			layout.addView(mForms.get(i),
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

		mView = layout;
		builder.setView(mView);
		setOnDialogListeners(builder);
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Inner class, so each row belongs to its enclosing CFormDialog instance.
	 */
	public class FormView extends LinearLayout {
		private int mType = EditType.TEXT;
		private TextView mTextView;
		private View mEditView;

		public FormView(Context context, int type, boolean horizontal) {
			super(context);
			mType = type;

			mTextView = new TextView(context);
			mTextView.setTextSize(18);
			if (mType == EditType.TEXT) {
				mEditView = new EditText(context);
			}

			// Horizontal rows let the label take its text width and the edit view fill the rest.
			// Vertical rows stack both at full width with 5px padding.
			if (horizontal) {
				setOrientation(LinearLayout.HORIZONTAL);
				addView(mTextView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				addView(mEditView, LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			} else {
				mTextView.setPadding(5, 5, 5, 5);
				mEditView.setPadding(5, 5, 5, 5);
				setOrientation(LinearLayout.VERTICAL);
				addView(mTextView, LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				addView(mEditView, LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			}
		}

		public int getType() {
			return mType;
		}

		public TextView getTextView() {
			return mTextView;
		}

		public View getEditView() {
			return mEditView;
		}

		/**
		 * Non-TEXT rows report "", so PARAMS_VALUES still has one entry per row.
		 */
		public String getValue() {
			String value = "";
			if (mType == EditType.TEXT) {
				value = ((EditText) mEditView).getText().toString();
			}

			return value;
		}

		/**
		 * On TEXT rows the value is cast to String, so passing a non-String object throws
		 * ClassCastException.
		 */
		public void setValue(Object value) {
			if (mType == EditType.TEXT) {
				((EditText) mEditView).setText((String) value);
			}
		}

	}

}
