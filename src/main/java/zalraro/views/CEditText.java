/*
 * Wraps an EditText so that one listener receives its editor actions, text changes and selection
 * changes, each as an action code with its parameters in a CMap. The constructor registers the
 * view itself for editor actions and a text watcher for edits, and onSelectionChanged forwards the
 * selected text. Events are dropped while no listener is set.
 */
package zalraro.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import zalraro.CMap;
import zalraro.CResult;

public class CEditText extends EditText implements TextView.OnEditorActionListener {

    public static final int ACTION_EDITOR = 0x01;
    public static final int ACTION_TEXT_CHANGED = 0x02;
    public static final int ACTION_BEFORE_TEXT_CHANGED = 0x03;
    public static final int ACTION_AFTER_TEXT_CHANGED = 0x04;
    public static final int ACTION_SELECTION_CHANGED = 0x05;

    public static final String PARAMS_IME = "params_ime";
    public static final String PARAMS_TEXT = "params_text";

    private OnListener mListener;

    public CEditText(Context context) {
        super(context);
        this.setOnEditorActionListener(this);
        // mTextWatcher is a field initialiser, which runs after the super constructor returns and
        // before this body, so the watcher is not null here.
        this.addTextChangedListener(mTextWatcher);
    }

    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * true hides the soft keyboard for this view's window; false asks for it to be shown for this
     * view.
     */
    public void hideKeyboard(boolean hide) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hide) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        } else {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (null != mListener) {
            // The selection text is empty when only a cursor is placed. The super constructor can
            // trigger this before a listener exists, so the null check covers that. A selection
            // made backwards starts after its end.
            String text = this.getText().toString().substring(Math.min(selStart, selEnd), Math.max(selStart, selEnd));
            mListener.onEditText(this, ACTION_SELECTION_CHANGED, new CMap(PARAMS_TEXT, text));
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * The listener's result decides whether the action is consumed, so its CResult must not be
     * null; without a listener the action is left to default handling.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (null != mListener) {
            CMap params = new CMap();
            params.put(PARAMS_IME, actionId);
            CResult result = mListener.onEditText(this, ACTION_EDITOR, params);
            return result.getBoolean();
        }
        return false;
    }

    public static interface OnListener {
        public abstract CResult onEditText(CEditText editText, int action, CMap params);
    }

    /**
     * SEARCH has the same value as the platform's search IME action, so it can be compared with
     * the PARAMS_IME value.
     */
    public static interface IME {
        public static final int SEARCH = 0x03;
    }

    /**
     * Each callback sends the whole current text, not the changed range, so the before and after
     * events let the listener compare old and new text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (null != mListener) {
                mListener.onEditText(CEditText.this, ACTION_BEFORE_TEXT_CHANGED, new CMap(PARAMS_TEXT, s.toString()));
            }
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (null != mListener) {
                mListener.onEditText(CEditText.this, ACTION_TEXT_CHANGED, new CMap(PARAMS_TEXT, s.toString()));

            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            if (null != mListener) {
                mListener.onEditText(CEditText.this, ACTION_AFTER_TEXT_CHANGED, new CMap(PARAMS_TEXT, s.toString()));
            }
        }
    };

}
