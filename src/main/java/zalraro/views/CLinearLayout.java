/*
 * LinearLayout with short helpers for adding children with match-parent or wrap-content sizes and
 * optional margins. H and V equal the platform horizontal and vertical orientations, and W and F
 * equal the wrap-content and match-parent size values.
 */
package zalraro.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class CLinearLayout extends LinearLayout {

	public static final int H = 0;
	public static final int V = 1;

	public static final int W = -2;
	public static final int F = -1;

	protected LayoutParams _lp;

	public CLinearLayout(Context context) {
		super(context);
	}

	public CLinearLayout(Context context, int orientation) {
		super(context);
		setOrientation(orientation);
	}

	/**
	 * In the addViewXY helpers the first letter is the width and the second the height, F for fill
	 * and W for wrap.
	 */
	public void addViewFF(View child) {
		addView(child, F, F);
	}

	public void addViewWF(View child) {
		addView(child, W, F);
	}

	public void addViewFW(View child) {
		addView(child, F, W);
	}

	public void addViewWW(View child) {
		addView(child, W, W);
	}
	
	public void addView(View child, boolean wrap) {
		if (wrap) {
			addView(child, W, W);
		} else {
			addView(child, F, F);
		}
	}

	public void addView(View child, int left, int top, int right, int bottom, boolean wrap){
		if (wrap) {
			_lp = createParams(W, W);
		} else {
			_lp = createParams(F, F);
		}

		_lp.leftMargin = left;
		_lp.topMargin = top;
		_lp.rightMargin = right;
		_lp.bottomMargin = bottom;

		addView(child, _lp);
	}

	public static LayoutParams createParams(int width, int height){
		return new LayoutParams(width, height);
	}

}
