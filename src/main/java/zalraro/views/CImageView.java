/*
 * Image view that can be hidden and can act as a button by swapping its image and background
 * colour on touch down and back on release or cancel, before passing the event on as usual.
 */
package zalraro.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CImageView extends ImageView {

    protected Context mContext;
    private Drawable[] mDrawables;
    private int[] mBackgroundColors;

    public CImageView(Context context) {
        super(context);
        mContext = context;
    }

    public void hide(boolean hide) {
        if (hide) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index 0 is the released image and index 1 the pressed one, so at least two entries are
     * needed once touches arrive; setImageButton(Drawable[]) also shows index 0 straight away.
     */
    public void setImageButton(int[] resIds) {
        Drawable[] drawables = new Drawable[resIds.length];
        for (int i=0; i<resIds.length; i++) {
            drawables[i] = mContext.getResources().getDrawable(resIds[i]);
        }
        setImageButton(drawables);
    }

    /**
     * Colours run the other way: index 0 is applied on touch down and index 1 on release or
     * cancel.
     */
    public void setImageButton(int[] resIds, int[] bcolors) {
        setImageButton(resIds);
        mBackgroundColors = bcolors;
    }

    public void setImageButton(Drawable[] drawables) {
        mDrawables = drawables;
        this.setImageDrawable(mDrawables[0]);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != mBackgroundColors) {
                    this.setBackgroundColor(mBackgroundColors[0]);
                }
                if (null != mDrawables) {
                    this.setImageDrawable(mDrawables[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (null != mBackgroundColors) {
                    this.setBackgroundColor(mBackgroundColors[1]);
                }
                if (null != mDrawables) {
                    this.setImageDrawable(mDrawables[0]);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
