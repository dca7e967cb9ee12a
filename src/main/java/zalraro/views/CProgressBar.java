/*
 * Progress bar whose fill color and corner rounding are set in code, with a show and hide switch.
 */
package zalraro.views;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

public class CProgressBar extends ProgressBar {
	/**
	 * A style attribute, passed to the constructor as the default style.
	 */
	public static final int HORIZONTAL = android.R.attr.progressBarStyleHorizontal;
	public CProgressBar(Context context, int style) {
		super(context, null, style);
	}
	public void setProgressColor(int color, boolean round) {
		ShapeDrawable d;
		if(round) {
			// Eight radii, an x and a y for each of the four corners, all 5 pixels.
			float r[] = {5, 5, 5, 5, 5, 5, 5, 5};
			d = new ShapeDrawable(new RoundRectShape(r, null, null));
		} else {
			d = new ShapeDrawable(new RectShape());
		}
		d.getPaint().setColor(color);
		// Clipped from the left, so the bar's level shows only the completed part of the fill.
		ClipDrawable cd = new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		this.setProgressDrawable(cd);
		// The platform's horizontal progress drawable goes behind the fill as background.
		this.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.drawable.progress_horizontal));
	}
	public void clearBackgroundDrawable() {
		this.setBackgroundDrawable(null);
	}
	public void hide(boolean b) {
		if(b==true) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
	}
}
