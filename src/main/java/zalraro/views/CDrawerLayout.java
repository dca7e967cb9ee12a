/*
 * Builds a drawer layout with a full-size content frame and a left navigation panel, and adds
 * helpers to size the panel from the screen width and to toggle a drawer. The content frame is
 * added first and the panel second with left gravity, the child order and gravity the support
 * DrawerLayout uses to tell content from drawer.
 */
package zalraro.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.FrameLayout;

import zalraro.utils.CDisplayUtils;

public class CDrawerLayout extends DrawerLayout {

    public final int ID_TOP_LAYOUT = 1;
    public final int ID_MIDDLE_LAYOUT = 2;
    public final int ID_BOTTOM_LAYOUT = 3;

    protected FrameLayout mMainContent;
    protected CRelativeLayout mNavigationDrawer;

    public CDrawerLayout(Context context) {
        super(context);
        mMainContent = new FrameLayout(context);
        this.addView(mMainContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mNavigationDrawer = new CRelativeLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        this.addView(mNavigationDrawer, lp);
    }

    public FrameLayout getMainContent() {
        return mMainContent;
    }

    public CRelativeLayout getNavigationDrawer() {
        return mNavigationDrawer;
    }

    /**
     * The panel gets ratio times the display width, capped at max: on a 1080 pixel wide display a
     * ratio of 0.8 gives 864, and with max 600 the width becomes 600.
     */
    public void setDrawerWidth(float ratio, float max) {
        float width = CDisplayUtils.getWidth(getContext());
        float rw = width * ratio;
        LayoutParams lp = (LayoutParams)mNavigationDrawer.getLayoutParams();
        if (rw > max) {
            lp.width = (int)max;
            lp.height = LayoutParams.MATCH_PARENT;
        } else {
            lp.width = (int)rw;
            lp.height = LayoutParams.MATCH_PARENT;
        }
        mNavigationDrawer.setLayoutParams(lp);
    }

    public void autoDrawer(int gravity) {
        if (isDrawerOpen(gravity)) {
            closeDrawer(gravity);
        } else {
            openDrawer(gravity);
        }
    }
}
