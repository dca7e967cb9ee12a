/*
 * A text view with helpers for scaled text size, state-dependent colors, HTML text and visibility.
 * Its timer reports ACTION_TIMER to a listener and can repeat on an interval.
 */
package zalraro.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import zalraro.CMap;
import zalraro.CResult;
import zalraro.utils.CDisplayUtils;

public class CTextView extends TextView {
	public static interface OnListener {
		CResult onTextView(CTextView view, int action, CMap param);
	}
	
	public static final int ACTION_TIMER = 1;

	private OnListener mListener;
	
	/**
	 * Period of the repeating timer in ms, or -1 when no interval is running.
	 */
	private long _interval = -1;
	
	public CTextView(Context context) { super(context); }
	
	public void setOnListener(OnListener listener) { mListener = listener; }
	
	/**
	 * The value is multiplied by a factor from CDisplayUtils and passed to setTextSize, which
	 * reads it as scaled pixels. For example, 12 with a factor of 1.5 gives 18.
	 */
	public void setTextSizeWithDensity(float pixelUnit) { setTextSize(CDisplayUtils.getDensity(getContext()) * pixelUnit); }
	public void setTextSizeWithDisplay(float pixelUnit) { setTextSize(CDisplayUtils.getRatio(getContext()) * pixelUnit); }
	
	public void setTextColors(int normal, int press) { setTextColors(normal, press, press); }
	public void setTextColors(int normal, int press, int select) {
		// The first matching state wins, so a view that is both pressed and selected shows press.
		// The last entry matches any unselected state and gives normal.
		ColorStateList csl = new ColorStateList(
			new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected },
				new int[] { -android.R.attr.state_selected }
			},
			new int[] {
				press,
				select,
				normal
			}
		);
		setTextColor(csl);
	}
	
	public void setHtml(String html_content) {
		setText(Html.fromHtml(html_content));
	}
	
	public void hide(boolean isHide) {
		// GONE also removes the view's space from the layout, unlike INVISIBLE.
		if (isHide) setVisibility(View.GONE);
		else setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fires ACTION_TIMER once after delay ms. With isInterval it re-arms while the listener
	 * returns true, and any other result resets _interval to -1. A one-shot timer leaves the
	 * interval alone. Without a listener nothing is re-armed.
	 */
	public void setTimer(long delay, boolean isInterval) {
		if (isInterval) _interval = delay;
		
		// Each call posts its own runnable, so two calls run two chains that share _interval. The
		// re-arm reads _interval only when the runnable fires.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					CResult result = mListener.onTextView(CTextView.this, ACTION_TIMER, null);
					if (isInterval && result.getBoolean() && _interval > 0) {
						setTimer(_interval, true);
					} else if (isInterval) {
						_interval = -1;
					}
				}
			}
		}, delay);
	}
}
