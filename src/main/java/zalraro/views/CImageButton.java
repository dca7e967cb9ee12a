/*
 * Collects drawables for normal, pressed and focused states into one state list and shows it as
 * the image only once setStateDrawableEnabled(true) is called; passing false does nothing.
 */
package zalraro.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class CImageButton extends ImageView {

    private Context mContext;
    private StateListDrawable mImageDrawables;

    public CImageButton(Context context) {
        super(context);
        mContext = context;
        mImageDrawables = new StateListDrawable();
    }

    public void setStateNormalDrawable(int resId) {
        setStateNormalDrawable(mContext.getResources().getDrawable(resId));
    }

    public void setStateNormalDrawable(Drawable drawable) {
        // The empty state set matches every state, and the list uses the first matching entry in
        // the order added, so the normal drawable has to be added after the pressed and focused
        // ones or it hides them.
        mImageDrawables.addState(new int[]{}, drawable);
    }

    public void setStatePressedDrawable(int resId) {
        setStatePressedDrawable(mContext.getResources().getDrawable(resId));
    }

    public void setStatePressedDrawable(Drawable drawable) {
        mImageDrawables.addState(new int[]{android.R.attr.state_pressed}, drawable);
    }

    public void setStateFocusedDrawable(int resId) {
        setStateFocusedDrawable(mContext.getResources().getDrawable(resId));
    }

    public void setStateFocusedDrawable(Drawable drawable) {
        mImageDrawables.addState(new int[]{android.R.attr.state_focused}, drawable);
    }

    public void setStateDrawableEnabled(boolean enable) {
        if (enable) {
            setImageDrawable(mImageDrawables);
        }
    }
}
