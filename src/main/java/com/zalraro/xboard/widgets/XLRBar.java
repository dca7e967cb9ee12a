/*
 * Builds a strip from a horizontal progress bar and two XBar groups pinned to the left and right
 * edges on top of it. The progress bar fills the whole layout in a half-transparent color, starts
 * hidden, and is driven by setMax, setProgress and showProgress.
 */
package com.zalraro.xboard.widgets;

import android.content.Context;
import android.view.View;

import zalraro.graphics.CColor;
import zalraro.views.CProgressBar;
import zalraro.views.CRelativeLayout;

public class XLRBar extends CRelativeLayout {
	
	private XBar mLeftBar;
	private XBar mRightBar;
	private CProgressBar mProgressBar;
	
	public XLRBar(Context context) {
		super(context);		
		setStyle();
	}
	
	private void setStyle() {
		mProgressBar = new CProgressBar(getContext(), android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setProgressColor(CColor.argb(128, 52, 204, 255), false);
		mProgressBar.clearBackgroundDrawable();
		mProgressBar.hide(true);
		// Added first so that the two bars are drawn over it.
		addView(mProgressBar, F, F);
		mLeftBar = new XBar(getContext());
		// The same params field is filled again for each bar: one aligned to the parent's left
		// edge and one to its right.
		_lp = createParams(W, F);
		_lp.addRule(ALIGN_PARENT_LEFT, TRUE);
		addView(mLeftBar, _lp);
		mRightBar = new XBar(getContext());
		_lp = createParams(W, F);
		_lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
		addView(mRightBar, _lp);
	}
	
	public XBar left() {
		return mLeftBar;
	}
	
	public XBar right() {
		return mRightBar;
	}
	
	public void setMax(int max) {
		mProgressBar.setMax(max);
	}
	
	public void setProgress(int value) {
		mProgressBar.setProgress(value);
	}
	
	public void showProgress(boolean show) {
		mProgressBar.hide(!show);
	}
	
	@Override
	public void hide(boolean value) {
		// GONE also frees the strip's space in the layout, unlike INVISIBLE.
		if(value)
			setVisibility(View.GONE);
		else
			setVisibility(View.VISIBLE);
	}
}
