/*
 * ScrollView whose scrolling can be turned off, and which keeps the size from its last size
 * change.
 */
package zalraro.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import zalraro.graphics.CSize;

public class CScrollView extends ScrollView {
	/**
	 * Stay 0 until the first onSizeChanged, so getSize() returns 0 by 0 before layout.
	 */
	private int mWidth;
	private int mHeight;
	private boolean mScrollEnabled = true;
	public CScrollView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(true);
	}
	public void setScrollEnabled(boolean b) {
		mScrollEnabled = b;
	}
	public CSize getSize() {
		return new CSize(mWidth, mHeight);
	}
	/**
	 * Returning false leaves touch events with the children, so they keep working while scrolling
	 * is off.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!mScrollEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	/**
	 * With scrolling off, a drag that no child takes does not scroll the view either.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		if(!mScrollEnabled) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
