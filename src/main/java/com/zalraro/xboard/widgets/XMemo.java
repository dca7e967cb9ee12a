/*
 * Provides a plain-text editor window inside an XContainer frame, with an edit field filling the
 * work area and quit, new, open and save toolbar buttons. onClick sends every button except quit
 * straight to showCDialog, which runs the new, open and save actions and the confirm-save prompt.
 * The window title also records unsaved changes: onEditText appends "*" after a text change when
 * the text is non-empty, and isTextChanged reads that marker back. New and quit ask before
 * discarding only when the marker is present and the text is non-empty. mUri holds the path last
 * opened or saved. onStart must run first, because it creates mEditText.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.zalraro.xboard.R;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.dialogs.CConfirmDialog;
import zalraro.dialogs.CDialog;
import zalraro.dialogs.CFileDialog;
import zalraro.systems.CFile;
import zalraro.views.CEditText;

public class XMemo extends XContainer implements View.OnClickListener, CEditText.OnListener {

	/**
	 * Title shown when no file is loaded, and the file name first offered by the save dialog.
	 */
	public final String DEFAULT_FILE_NAME = "Untitled.txt";

	/**
	 * onClick passes any non-quit button id to showCDialog unchanged, so these ids also serve as
	 * its flags and must stay distinct from ID_CONFIRM_SAVE_DIALOG.
	 */
	public final int ID_QUIT_BUTTON = 8;
	public final int ID_NEW_BUTTON = 9;
	public final int ID_OPEN_BUTTON = 10;
	public final int ID_SAVE_BUTTON = 11;

	public final int ID_CONFIRM_SAVE_DIALOG = 12;

	/**
	 * Key in the onStart params that names a file to load when the widget starts.
	 */
	public static final String PARAMS_URI = "params_uri";

	private CEditText mEditText;
	/**
	 * Path of the file last opened or saved; it is reset to null when a new document is started.
	 */
	private String mUri;

	public static final String TAG = "memo";

	public XMemo(Context context) {
		super(context);
		setTag(TAG);
	}

	/**
	 * Dirty state lives only in the title: onEditText adds the trailing "*", while open, save and
	 * new replace the title with a bare name.
	 */
	public boolean isTextChanged() {
		return getTitle().endsWith("*");
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setText(String text) {
		mEditText.setText(text);
	}

	/**
	 * ln and col arrive zero-based from onEditText, so a cursor at the very start shows "Ln 0, Col
	 * 0".
	 */
	public void setState(int ln, int col) {
		String state = String.format("Ln %d, Col %d", ln, col);
		getStatus().right().setText(ID_STATE_LABEL, state);
	}

	/**
	 * extra is used only by the confirm dialog, where a true "quit" value makes "No" close the
	 * widget instead of clearing the text; a flag that matches no branch does nothing.
	 */
	public void showCDialog(int flag, final CMap extra) {

		if (flag == ID_NEW_BUTTON) {
			// With unsaved non-empty text the prompt is shown instead; its "No" branch performs
			// the same reset as the else branch here.
			if (isTextChanged() && getText().length() > 0) {
				showCDialog(ID_CONFIRM_SAVE_DIALOG, null);
			} else {
				mUri = null;
				setTitle(DEFAULT_FILE_NAME);
				setText("");
			}

		} else if (flag == ID_OPEN_BUTTON) {
			CFileDialog dialog = new CFileDialog(getContext());
			dialog.setIcon(R.drawable.ic_light_action_search);
			dialog.setTitle("Open");
			dialog.setName("*.*");
			dialog.setPath(CFile.getExternalStoragePath());
			dialog.setButtons(new String[] { "Cancel" });
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					// Only selecting an item loads a file; any other action, such as Cancel,
					// changes nothing here.
					if (action == CFileDialog.ACTION_SELECTED_ITEM) {
						String uri = params.getString(CFileDialog.PARAMS_PATH);
						String text = CFile.readAsTextFromExternalStorage(uri, "utf-8", true);
						// A null result means the read failed, and the current text, title and
						// mUri are kept.
						if (text != null) {
							mUri = uri;
							setText(text);
							setTitle(CFile.getName(uri));
						} else {
							CDialog.shortToast(getContext(), "I/O Error.");
						}
					}
					return new CResult(true);
				}
			});
			dialog.show();

		} else if (flag == ID_SAVE_BUTTON) {
			CFileDialog dialog = new CFileDialog(getContext());
			dialog.setIcon(R.drawable.ic_light_content_save);
			dialog.setTitle("Save");
			String name = getTitle();
			// Strip the change marker so the suggested name is the bare file name, e.g.
			// "Untitled.txt*" becomes "Untitled.txt".
			if (isTextChanged()) {
				name = name.substring(0, name.length() - 1);
			}
			dialog.setName(name);
			dialog.setPath(CFile.getExternalStoragePath());
			dialog.setButtons(new String[] { "Save", "Cancel" });
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					// Only the positive button saves, and an empty name is ignored without a
					// message.
					if (action == CDialog.ACTION_CLICK && dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
						String path = params.getString(CFileDialog.PARAMS_PATH);
						String name = params.getString(CFileDialog.PARAMS_NAME);
						if (name.length() > 0) {
							// Folder and name are joined with "/", e.g. folder "docs" and name
							// "a.txt" give "docs/a.txt".
							String uri = path + "/" + name;
							if (CFile.writeToText(uri, getText())) {
								mUri = uri;
								// Setting the bare name as the title also clears the "*" marker.
								setTitle(name);
								CDialog.shortToast(getContext(), "Successfully saved.");
							} else {
								CDialog.shortToast(getContext(), "I/O Error.");
							}
						}
					}
					return new CResult(true);
				}
			});
			dialog.show();

		} else if (flag == ID_CONFIRM_SAVE_DIALOG) {
			CConfirmDialog dialog = new CConfirmDialog(getContext());
			dialog.setIcon(R.drawable.ic_light_alerts_and_states_warning);
			dialog.setTitle("Memo");
			String name = getTitle();
			if (isTextChanged()) {
				name = name.substring(0, name.length() - 1);
			}
			dialog.setMessage("The text in the '" + name + "' file has changed.\n" + "Do you want to save the changes?");
			dialog.setButtons(new String[] { "Yes", "No" });
			dialog.setOnListener(new CDialog.OnListener() {
				@Override
				public CResult onDialog(CDialog dialog, int action, CMap params) {
					if (action == CDialog.ACTION_CLICK) {
						// "Yes" only opens the save dialog; the reset or quit does not follow
						// afterwards.
						if (dialog.equals(CDialog.BUTTON_POSITIVE, params)) {
							showCDialog(ID_SAVE_BUTTON, null);
						} else {
							// The key is checked before it is read, so a missing "quit" (as when
							// New opens this dialog with null extra) takes the reset branch.
							if (dialog.getExtra().contain("quit") && dialog.getExtra().getBoolean("quit")) {
								getWidgetManager().stop(XMemo.this);
							} else {
								mUri = null;
								setTitle(DEFAULT_FILE_NAME);
								setText("");
							}
						}
					}
					return new CResult(true);
				}
			});
			// Extras are copied before show so the listener can read them through getExtra.
			if (extra != null) {
				dialog.getExtra().putAll(extra);
			}
			dialog.show();
		}
	}

	/**
	 * Builds the editor and toolbar, then loads the file named by PARAMS_URI if one is given; if
	 * that read fails, only a toast appears and the title stays unset.
	 */
	@Override
	public void onStart(CMap params) {
		// The state label on the right holds the cursor position written by setState.
		getStatus().right().hide(ID_STATE_LABEL, false);
		getWorkArea().setBackgroundColor(Color.rgb(244, 244, 255));
		mEditText = new CEditText(getContext());
		mEditText.setBackgroundColor(Color.TRANSPARENT);
		mEditText.setGravity(Gravity.TOP);
		mEditText.setPadding(2, 2, 2, 2);
		mEditText.setSingleLine(false);
		mEditText.setVerticalScrollBarEnabled(true);
		mEditText.setOnListener(this);
		getWorkArea().addView(mEditText, F, F);
		getTool().left().addButton(ID_QUIT_BUTTON, new int[] { R.drawable.ic_light_navigation_cancel, R.drawable.ic_dark_navigation_cancel }, false);
		getTool().left().setOnClickListener(ID_QUIT_BUTTON, this);
		getTool().left().addButton(ID_NEW_BUTTON, new int[] { R.drawable.ic_light_content_new, R.drawable.ic_dark_content_new }, true);
		getTool().left().setOnClickListener(ID_NEW_BUTTON, this);
		getTool().left().addButton(ID_OPEN_BUTTON, new int[] { R.drawable.ic_light_action_search, R.drawable.ic_dark_action_search }, true);
		getTool().left().setOnClickListener(ID_OPEN_BUTTON, this);
		getTool().left().addButton(ID_SAVE_BUTTON, new int[] { R.drawable.ic_light_content_save, R.drawable.ic_dark_content_save }, true);
		getTool().left().setOnClickListener(ID_SAVE_BUTTON, this);

		if (params != null && params.contain(PARAMS_URI)) {
			String uri = params.getString(PARAMS_URI);
			String text = CFile.readAsTextFromExternalStorage(uri, "utf-8", true);
			if (text != null) {
				mUri = uri;
				setText(text);
				setTitle(CFile.getName(uri));
			} else {
				CDialog.shortToast(getContext(), "I/O Error.");
			}
		} else {
			setTitle(DEFAULT_FILE_NAME);
		}
	}

	/**
	 * Quit with unsaved non-empty text opens the confirm dialog with quit=true; otherwise it stops
	 * the widget at once.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == ID_QUIT_BUTTON) {
			if (isTextChanged() && getText().length() > 0) {
				showCDialog(ID_CONFIRM_SAVE_DIALOG, new CMap("quit", true));
			} else {
				getWidgetManager().stop(this);
			}

		} else {
			showCDialog(id, null);
		}
	}

	@Override
	public CResult onEditText(CEditText v, int action, CMap params) {
		if (action == CEditText.ACTION_SELECTION_CHANGED) {
			String text = v.getText().toString();
			// Uses the selection start, so when a range is selected its start position is
			// reported.
			String bstr = text.substring(0, v.getSelectionStart());
			int ln = 0;
			int col = 0;
			for (int i = 0; i < bstr.length(); i++) {
				char c = bstr.charAt(i);
				if (c == '\n') {
					ln++;
					col = 0;
				} else {
					col++;
				}
			}
			setState(ln, col);

		} else if (action == CEditText.ACTION_TEXT_CHANGED) {
			// Removes any marker and adds it back only for non-empty text, so clearing all the
			// text turns "notes.txt*" into "notes.txt".
			String name = getTitle();
			if (name.endsWith("*")) {
				name = name.substring(0, name.length() - 1);
			}
			String text = getText();
			if (text.length() > 0) {
				name += "*";
			}
			setTitle(name);
		}
		return new CResult(false);
	}

}
